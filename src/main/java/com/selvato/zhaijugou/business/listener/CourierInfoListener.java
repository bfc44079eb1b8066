package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.CourierIsOrderParams;
import com.selvato.zhaijugou.business.entity.request.CourierLogoutParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierInfoResult;
import com.selvato.zhaijugou.business.entity.response.CourierLoginResult;

/** 配送员信息操作回调 */
public class CourierInfoListener {

	/**
	 * 配送员登录回调
	 * @param result
	 */
	public void onHandleLoginResult(CourierLoginResult result) {
	}
	
	/**
	 * 配送员退出结果回调
	 * @param result
	 */
	public void onHandleLogoutResult(BaseResult<CourierLogoutParams> result) {
	}
	
	/**
	 * 配送员信息查看结果回调
	 * @param result
	 */
	public void onHandleGetInfoResult(CourierInfoResult result) {
	}
	
	/**
	 * 配送员接单状态设置
	 * @param result
	 */
	public void onHandleIsOrderResult(BaseResult<CourierIsOrderParams> result) {
	}
}
