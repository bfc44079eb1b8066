/*
 * Extends the order mapping with consignee, payment code, courier and rating fields, and turns
 * them into an OrderDetail with nested Customer, Logistics and Evaluate objects.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.entity.Customer;
import com.selvato.zhaijugou.business.entity.Logistics;
import com.selvato.zhaijugou.business.entity.OrderDetail;

public class OrderDetailObj extends OrderObj {
	public String pay_code;
	public String cnee_name;
	public String cnee_mobile;
	public String cnee_address;
	public String courier_name;
	public String courier_mobile;
	public EvaluateObj comment;

	public static OrderDetail toOrderDetail(OrderDetailObj src) {
		OrderDetail dest = null;
		if (src != null) {
			// toOrder hands back the OrderDetail it was given, so the cast holds; the base order
			// fields are filled first, then the detail-only ones.
			dest = (OrderDetail) toOrder(new OrderDetail(), src);
			dest.customer = new Customer();
			dest.customer.name = src.cnee_name;
			dest.customer.phone = src.cnee_mobile;
			dest.address = src.cnee_address;
			dest.payment = PrimitiveConvertUtil.toInt(src.pay_code, 0);

			dest.logistics = new Logistics();
			dest.logistics.courierName = src.courier_name;
			dest.logistics.courierPhone = src.courier_mobile;
			// A missing comment leaves evaluate null.
			dest.evaluate = EvaluateObj.toEvaluate(src.comment);
		}
		return dest;
	}

}
