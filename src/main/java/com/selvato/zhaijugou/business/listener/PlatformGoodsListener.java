package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.PlatformGoodsCategoryListResult;

/** 平台商品监听器 */
public class PlatformGoodsListener {
	/**
	 * 平台商品分类列查询
	 * 
	 * @param result
	 */
	public void onGetPlatformGoodsCategoryListResult(
			PlatformGoodsCategoryListResult result) {
	}

	/**
	 * 平台商品列表查询
	 * 
	 * @param result
	 */
	public void onGetGoodsListResult(GoodsListResult result) {
	}
}
