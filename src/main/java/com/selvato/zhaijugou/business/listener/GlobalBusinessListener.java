package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.BannerListResult;
import com.selvato.zhaijugou.business.entity.response.GetCoopenResult;

/** 全局业务 */
public class GlobalBusinessListener {

	/**
	 * 开屏数据结果回调
	 * 
	 * @param result
	 */
	public void onHandleCoopenResult(GetCoopenResult result) {
	}

	/**
	 * banner 数据回调
	 * 
	 * @param result
	 */
	public void onHandleBannerListResult(BannerListResult result) {
	}
}
