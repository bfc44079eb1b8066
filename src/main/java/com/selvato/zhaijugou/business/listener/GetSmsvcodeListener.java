package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.SmsvcodeParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;

/** 获取验证码回调 */
public class GetSmsvcodeListener {
	/**
	 * 获取短信验证码回调
	 * 
	 * @param result
	 */
	public void onHandleGetSmsvcodeResult(BaseResult<SmsvcodeParams> result) {
	}
}
