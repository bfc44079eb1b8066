package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.GoodsFavoritiesListResult;
import com.selvato.zhaijugou.business.entity.response.ShopFavoritiesListResult;

/** 收藏 */
public class FavoritiesListener {
	/**
	 * 商家收藏列表查询回调
	 * 
	 * @param result
	 */
	public void onGetShopFavoritiesList(ShopFavoritiesListResult result) {
	}

	/**
	 * 商品收藏列表查询回调
	 * 
	 * @param result
	 */
	public void onGetGoodsFavoritiesList(GoodsFavoritiesListResult result) {
	}
}
