/*
 * Converts one order line into a Goods, starting from the nested goods record and topping it up
 * with the line's own count, id and price.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import android.text.TextUtils;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.entity.Goods;

public class OrderGoods {

	public String goods_id;
	public String num;// 商品数量
	public String price;//商品价格
	public GoodsObj goods;

	public static Goods toGoods(OrderGoods src) {
		Goods dest = null;
		if (src != null) {
			dest = GoodsObj.toGoods(src.goods);
			// A line without a nested goods object still keeps its id, count and price.
			if (dest == null) {
				dest = new Goods();
			}
			dest.count = PrimitiveConvertUtil.toInt(src.num, 0);
			// The line's goods_id is used only when the nested record gave no id.
			if (TextUtils.isEmpty(dest.id) && !TextUtils.isEmpty(src.goods_id)) {
				dest.id = src.goods_id;
			}

			// A unit price of 0 from the nested record is replaced by the line price; for example,
			// no nested goods and price "8" give 8.0.
			if (dest.unitPrice == 0 && src.price != null) {
				dest.unitPrice = PrimitiveConvertUtil.toFloat(src.price, 0);
			}
		}
		return dest;
	}
}
