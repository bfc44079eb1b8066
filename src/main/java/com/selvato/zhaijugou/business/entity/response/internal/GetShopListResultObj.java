/*
 * Holds a paged shop list and offers two views of it. convert gives a ShopListResult whose
 * sellerList comes from ShopObj.toSellers; convertGoodsClassDetailResult instead puts the shops
 * into a new GoodsClassDetail as its sellers, via ShopObj.toGoodsClassSellerList. Both first pass
 * a fresh result and this response to ResponseUtil.convert.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.GoodsClassDetail;
import com.selvato.zhaijugou.business.entity.request.ShopListParmas;
import com.selvato.zhaijugou.business.entity.response.BaseQueryListResult;
import com.selvato.zhaijugou.business.entity.response.GoodsClassDetailResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;
import com.selvato.zhaijugou.business.entity.response.ShopListResult;

import java.util.List;

public class GetShopListResultObj extends BaseQueryListResult<ShopListParmas> {

	@SerializedName("data")
	public List<ShopObj> shopObjList;

	public ShopListResult convert() {
		ShopListResult dest = ResponseUtil.convert(new ShopListResult(), this);
		dest.sellerList = ShopObj.toSellers(shopObjList);
		return dest;
	}

	public GoodsClassDetailResult convertGoodsClassDetailResult() {
		GoodsClassDetailResult dest = ResponseUtil.convert(
				new GoodsClassDetailResult(), this);
		// detail is created here so that sellers can be assigned to it on the next line.
		dest.detail = new GoodsClassDetail();
		dest.detail.sellers = ShopObj.toGoodsClassSellerList(shopObjList);
		return dest;
	}
}
