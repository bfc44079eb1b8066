package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.CourierOrderDetailResult;
import com.selvato.zhaijugou.business.entity.response.CourierOrderListResult;

/** 配送信处处理 */
public class CourierOrderListener {
	/**
	 * 订单列表回调
	 * 
	 * @param result
	 */
	public void onHandleOrderListResult(CourierOrderListResult result) {
	}

	/**
	 * 订单详情回调
	 * 
	 * @param result
	 */
	public void onHandleOrderDetailResult(CourierOrderDetailResult result) {
	}
}
