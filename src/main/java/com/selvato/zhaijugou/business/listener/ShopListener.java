package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.ShopAdviceParams;
import com.selvato.zhaijugou.business.entity.request.ShopCollectParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsClassDetailResult;
import com.selvato.zhaijugou.business.entity.response.ShopCategoryListResult;
import com.selvato.zhaijugou.business.entity.response.ShopDetailResult;
import com.selvato.zhaijugou.business.entity.response.ShopGoodsListResult;
import com.selvato.zhaijugou.business.entity.response.ShopListResult;

/** 商家回调 */
public class ShopListener {
	/**
	 * 商家列表查询
	 * 
	 * @param result
	 */
	public void onQueryShopListResult(ShopListResult result) {
	}

	/**
	 * 商家商品列表查询
	 * 
	 * @param result
	 */
	public void onHandleShopGoodsListResult(ShopGoodsListResult result) {
	}

	/**
	 * 商家详情查询
	 * 
	 * @param result
	 */
	public void onQueryShopDetailResult(ShopDetailResult result) {
	}

	/**
	 * 商家商品分类列表查询
	 * 
	 * @param result
	 */
	public void onGetShopCategoryListResult(ShopCategoryListResult result) {
	}

	/**
	 * 提交意见结果回调
	 * 
	 * @param result
	 */
	public void onHandleShopAdviceResult(BaseResult<ShopAdviceParams> result) {
	}

	/**
	 * 收藏商家或取消收藏商家回调
	 * 
	 * @param result
	 */
	public void onHandleShopCollectResult(BaseResult<ShopCollectParams> result) {
	}

	/**
	 * 商家分类商品详细信息回调
	 * 
	 * @param result
	 */
	public void onHandleGoodsClassDetailResult(GoodsClassDetailResult result) {
	}

	/**
	 * 商家搜索结果回调
	 * 
	 * @param result
	 */
	public void onHandleShopSearchResult(ShopListResult result) {
	}
}
