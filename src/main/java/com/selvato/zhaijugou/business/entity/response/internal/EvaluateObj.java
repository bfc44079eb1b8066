/*
 * Turns a rating record from a response into an Evaluate. The text is copied, and the seller,
 * goods and courier star strings become ints via PrimitiveConvertUtil, with 0 passed as the
 * default; a null input gives null.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.entity.Evaluate;

public class EvaluateObj {

	public String f_content;
	public String f_business_star;
	public String f_goods_star;
	public String f_courier_star;

	public static Evaluate toEvaluate(EvaluateObj src) {
		Evaluate dest = null;
		if (src != null) {
			dest = new Evaluate();
			dest.comment = src.f_content;
			dest.sellerStars = PrimitiveConvertUtil.toInt(src.f_business_star, 0);
			dest.goodsStars = PrimitiveConvertUtil.toInt(src.f_goods_star, 0);
			dest.logisticsStars = PrimitiveConvertUtil.toInt(src.f_courier_star, 0);
		}
		return dest;
	}
}
