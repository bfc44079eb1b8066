package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.Location;

/** Location Based Services */
public class LBSListener {
	/**
	 * 当前定位成功获取回调
	 * 
	 * @param location
	 */
	public void onGetCurrentLocationSuccess(Location location) {}
	
	/**
	 * 当前定位失败获取回调
	 * 
	 * @param reason
	 */
	public void onGetCurrentLocationFail(String reason) {}
}
