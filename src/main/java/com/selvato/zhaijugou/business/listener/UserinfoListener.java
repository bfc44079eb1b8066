package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.UserAvatarModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserInfoModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserNickNameModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserPwdModifyParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.UserinfoResult;

/** 用户监听 */
public class UserinfoListener {
	/**
	 * 用户信息查询结果结果回调
	 * 
	 * @param result
	 */
	public void onHandleUserinfoResult(UserinfoResult result) {
	}
	
	/**
	 * 用户头像修改结果回调
	 * 
	 * @param result
	 */
	public void onHandleUserAvatarModifyResult(
			BaseResult<UserAvatarModifyParams> result) {
	}
	
	/**
	 * 用户密码修改结果回调
	 * 
	 * @param result
	 */
	public void onHandleUserPwdModifyResult(
			BaseResult<UserPwdModifyParams> result) {
	}
	
	/**
	 * 用户昵称修改结果回调
	 * 
	 * @param result
	 */
	public void onHandleUserNicknameModifyResult(
			BaseResult<UserNickNameModifyParams> result) {
	}
	
	/** 用户信息修改结果回调
	 * 
	 * @param result
	 */
	public void onHandleUserinfoModifyResult(
			BaseResult<UserInfoModifyParams> result) {
	}
}
