package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.CancelOrderResult;
import com.selvato.zhaijugou.business.entity.response.ConfirmReceiptResult;
import com.selvato.zhaijugou.business.entity.response.OrderEvaluationResult;
import com.selvato.zhaijugou.business.entity.response.PlaceOrderResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderDetailResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderListResult;

/** 订单回调 */
public class OrderListener {

	/**
	 * 订单列表回调
	 * 
	 * @param result
	 */
	public void onQueryOrderListResult(QueryOrderListResult result) {
	}

	/**
	 * 订单详情回调
	 * 
	 * @param result
	 */
	public void onQueryOrderDetailResult(QueryOrderDetailResult result) {
	}

	/**
	 * 下单结果回调
	 * 
	 * @param result
	 */
	public void onPlaceOrderResult(PlaceOrderResult result) {
	}

	/**
	 * 订单评价结果回调
	 * 
	 * @param result
	 */
	public void onEvaluationOrderResult(OrderEvaluationResult result) {
	}

	/**
	 * 取消订单结果回调
	 * 
	 * @param result
	 */
	public void onCancelOrderResult(CancelOrderResult result) {
	}

	/**
	 * 确认收货结果回调
	 * 
	 * @param result
	 */
	public void onConfirmReceiptResult(ConfirmReceiptResult result) {
	}
}
