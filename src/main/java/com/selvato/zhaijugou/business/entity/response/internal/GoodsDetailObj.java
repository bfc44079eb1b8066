/*
 * Extends the goods mapping with detail-only fields: sales count, collect flag and detail page
 * URL.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.entity.GoodsDetail;

public class GoodsDetailObj extends GoodsObj {

	public String salenum;
	public String detail_url;
	public String collect;

	public static GoodsDetail toGoodsDetail(GoodsDetailObj src) {
		GoodsDetail dest = null;
		if (src == null) {

		} else {
			// toGoods returns the dest it was given whenever src is non-null, so this cast holds.
			dest = (GoodsDetail) toGoods(new GoodsDetail(), src);
			dest.salesCount = PrimitiveConvertUtil.toInt(src.salenum, 0);
			dest.collect = PrimitiveConvertUtil.toInt(src.collect, 0);
			dest.detailUrl = src.detail_url;
		}
		return dest;
	}
}
