package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.QueryShoppingCartDataResult;
import com.selvato.zhaijugou.business.entity.response.ShopPrivilegeResult;

/** 购物车回调 */
public class ShoppingCartListener {
	/**
	 * 购物车信息查询
	 * 
	 * @param result
	 */
	public void onQueryShoppingCartDataResult(QueryShoppingCartDataResult result) {
	}

	/**
	 * 购物车商品变化通知
	 * 
	 * @param sellerId
	 */
	public void onShoppingCartGoodsUpdate(String sellerId) {
	}

	/**
	 * 商家优惠信息查询
	 * 
	 * @param result
	 */
	public void onShopPrivilegeResult(ShopPrivilegeResult result) {
	}
}
