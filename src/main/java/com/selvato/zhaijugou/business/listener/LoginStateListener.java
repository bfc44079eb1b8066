package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.LogoutParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.LoginResult;

/** 登录退出监听器 */
public class LoginStateListener {
	/**
	 * 登录结果回调
	 * 
	 * @param result
	 */
	public void onHandleLoginResult(LoginResult result) {
	}
	
	/**
	 * 退出结果回调
	 * 
	 * @param result
	 */
	public void onHandleLogoutResult(BaseResult<LogoutParams> result) {
	}
}
