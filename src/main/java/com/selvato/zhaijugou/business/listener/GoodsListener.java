package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.GoodsCollectParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsClassDetailResult;
import com.selvato.zhaijugou.business.entity.response.GoodsDetailResult;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.QueryGoodsClassListResult;

/** 商品回调 */
public class GoodsListener {
	/**
	 * 商品分类列表
	 * 
	 * @param result
	 */
	public void onQueryGoodsClassListResult(QueryGoodsClassListResult result) {
	}

	/**
	 * 商品分类详情
	 * 
	 * @param result
	 */
	public void onQueryGoodsClassDetailResult(GoodsClassDetailResult result) {
	}

	/**
	 * 商品详情
	 * 
	 * @param result
	 */
	public void onQueryGoodsDetailResult(GoodsDetailResult result) {
	}

	/**
	 * 商品列表数据
	 * 
	 * @param result
	 */
	public void onGetGoodsListResult(GoodsListResult result) {
	}

	/**
	 * 商品收藏结果回调
	 * 
	 * @param result
	 */
	public void onHandleGoodsCollectResult(BaseResult<GoodsCollectParams> result) {
	}

}
