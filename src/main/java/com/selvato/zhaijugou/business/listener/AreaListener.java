package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.AreaListResult;

/** 地区监听 */
public class AreaListener {
	/**
	 * 地区列表查询结果回调
	 * 
	 * @param result
	 */
	public void onHandleAreaListResult(AreaListResult result) {
	}
}
