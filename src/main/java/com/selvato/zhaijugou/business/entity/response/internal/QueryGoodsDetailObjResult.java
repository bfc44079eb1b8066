/*
 * Converts a goods detail response into a GoodsDetailResult. A fresh result passes through
 * ResponseUtil.convert with this response, then its goods is set from data via
 * GoodsDetailObj.toGoodsDetail, which gives null when data is missing.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.selvato.zhaijugou.business.entity.request.GoodsDetailParmas;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsDetailResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;

public class QueryGoodsDetailObjResult extends
		BaseResult<GoodsDetailParmas> {

	public GoodsDetailObj data;

	public GoodsDetailResult convert() {
		GoodsDetailResult dest = ResponseUtil.convert(
				new GoodsDetailResult(), this);
		dest.goods = GoodsDetailObj.toGoodsDetail(data);
		return dest;
	}
}
