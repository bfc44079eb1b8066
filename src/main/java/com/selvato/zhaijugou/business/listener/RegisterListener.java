package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.RegisterParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;

/** 注册回调 */
public class RegisterListener{
	/**
	 * 注册操作结果回调
	 * 
	 * @param result
	 */
	public void onHandleRegisterResult(BaseResult<RegisterParams> result){
	}
}
