package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.FindBackPwdParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;

/** 找回密码监听回调 */
public class FindBackPwdListener {
	/**
	 * 找回密码结果回调
	 * 
	 * @param result
	 */
	public void onHandleFindBackPwdResult(BaseResult<FindBackPwdParams> result) {
	}
}
