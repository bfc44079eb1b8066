/*
 * Wraps a paged goods-list response and converts it into either a GoodsListResult or a
 * ShopGoodsListResult. Each conversion hands a fresh result and this response to
 * ResponseUtil.convert, then sets goodses from the raw data through GoodsObj.toGoodses, which
 * yields an empty list when data is null or empty.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.selvato.zhaijugou.business.entity.request.GoodsListParams;
import com.selvato.zhaijugou.business.entity.response.BaseQueryListResult;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;
import com.selvato.zhaijugou.business.entity.response.ShopGoodsListResult;

import java.util.List;

public class GetGoodsListResultObj extends BaseQueryListResult<GoodsListParams> {
	public List<GoodsObj> data;

	public GoodsListResult convert() {
		GoodsListResult dest = ResponseUtil.convert(new GoodsListResult(), this);
		dest.goodses = GoodsObj.toGoodses(data);

		return dest;
	}

	public ShopGoodsListResult convertToShopGoodsListResult() {
		ShopGoodsListResult dest = ResponseUtil.convert(new ShopGoodsListResult(), this);
		dest.goodses = GoodsObj.toGoodses(data);
		return dest;
	}
}
