package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.PayParams;
import com.selvato.zhaijugou.business.entity.response.PayResult;

/** 支付回调 */
public class PayListener {
	/**此方法中可做支付请求前的准备工作，不可做支付请求本身
	 * 
	 * @param payParams
	 */
	public void onPreparePay(PayParams payParams){}
	
	/**
	 * 支付结果回调
	 * 
	 * @param payResult
	 */
	public void onPayResult(PayResult payResult) {
	}
}
