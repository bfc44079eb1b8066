/*
 * Maps an order record from a response onto the app's Order model. Ids and state text are copied,
 * and numeric strings are parsed via PrimitiveConvertUtil with 0 passed as the default. The seller
 * comes from BusinessObj.toSeller, and each order line is mapped by OrderGoods.toGoods.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.Utils;
import com.selvato.zhaijugou.business.entity.Order;

import java.util.LinkedList;
import java.util.List;

public class OrderObj {

	public String order_sn;

	public String created_at;

	public String type;

	public String status;

	public String status_name;

	public String goods_count;

	public BusinessObj business;

	public List<OrderGoods> goods;

	public String goods_amount;

	public String amount;

	public String exp_amount;

	public static Order toOrder(OrderObj src) {
		return toOrder(new Order(), src);
	}

	/**
	 * A null src returns dest with no fields set, and any other src returns the same dest, which
	 * lets subclasses cast the result back to their own type.
	 */
	public static Order toOrder(Order dest, OrderObj src) {
		if (src != null) {
			dest.id = src.order_sn;
			// The created_at string is passed through Utils.getTime.
			dest.createTime = Utils.getTime(src.created_at);
			dest.type = PrimitiveConvertUtil.toInt(src.type, 0);
			dest.state = PrimitiveConvertUtil.toInt(src.status, 0);
			dest.stateInfo = src.status_name;
			dest.goodsCount = PrimitiveConvertUtil.toInt(src.goods_count, 0);
			dest.seller = BusinessObj.toSeller(src.business);

			// goodses is a fresh list even when the response has no goods, so it is empty rather
			// than null.
			dest.goodses = new LinkedList<>();

			if (src.goods != null) {
				for (OrderGoods goodsObj : src.goods) {
					dest.goodses.add(OrderGoods.toGoods(goodsObj));
				}
			}

			dest.goodsPrice = PrimitiveConvertUtil.toFloat(src.goods_amount, 0);
			dest.orderPrice = PrimitiveConvertUtil.toFloat(src.amount, 0);
			dest.logisticsPrice = PrimitiveConvertUtil.toFloat(src.exp_amount, 0);
		}

		return dest;
	}
}
