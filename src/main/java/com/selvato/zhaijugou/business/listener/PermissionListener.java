package com.selvato.zhaijugou.business.listener;

/** 权限回调 */
public class PermissionListener {
	/**
	 * 获取权限状态回调
	 * 
	 * @param isAllow
	 */
	public void onHandlePermission(boolean isAllow) {
	}
}
