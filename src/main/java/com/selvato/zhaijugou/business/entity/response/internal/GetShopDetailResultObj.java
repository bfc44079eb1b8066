/*
 * Converts a shop detail response into a ShopDetailResult. ResponseUtil.convert creates it from
 * the class and this response, then the "data" object becomes its seller through
 * ShopDetailObj.toSeller, which leaves seller null when data is absent.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.ShopDetailParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;
import com.selvato.zhaijugou.business.entity.response.ShopDetailResult;

public class GetShopDetailResultObj extends BaseResult<ShopDetailParams> {

	@SerializedName("data")
	public ShopDetailObj detail;

	public ShopDetailResult convert() {
		ShopDetailResult dest = ResponseUtil.convert(ShopDetailResult.class,
				this);
		dest.seller = ShopDetailObj.toSeller(detail);
		return dest;
	}
}
