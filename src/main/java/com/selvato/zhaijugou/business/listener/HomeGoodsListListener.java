package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.HomeGoodsListResult;

/** 首页商品列表回调 */
public class HomeGoodsListListener {
	/**
	 * 首页商品列表查询
	 * 
	 * @param result
	 */
	public void onQueryHomeGoodsListResult(HomeGoodsListResult result) {
	}

	/**
	 * 首页随机商品列表查询，注意不是必须实现的
	 * 
	 * @param result
	 */
	public void onHandleRandomGoodsListResult(GoodsListResult result) {
	}
}
