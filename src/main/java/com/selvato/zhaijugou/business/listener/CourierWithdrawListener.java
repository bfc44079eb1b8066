package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.CourierWidthdrawParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierWithdrawRecordResult;

/** 配送员提现操作 */
public class CourierWithdrawListener {
	/**
	 * 提现记录查询结果回调
	 * 
	 * @param result
	 */
	public void onHandleWithdrawRecordResult(CourierWithdrawRecordResult result) {
	}

	/**
	 * 提现操作结果结果回调
	 * 
	 * @param result
	 */
	public void onHandleWithdrawResult(BaseResult<CourierWidthdrawParams> result) {
	}
}
