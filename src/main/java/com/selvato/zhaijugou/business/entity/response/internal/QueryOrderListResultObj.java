/*
 * Converts an order list response into either a QueryOrderListResult or a CourierOrderListResult.
 * Both methods run the same steps: they pass a fresh result and this response to
 * ResponseUtil.convert, then map each OrderObj with OrderObj.toOrder.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.selvato.zhaijugou.business.entity.request.QueryOrderListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierOrderListResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderListResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;

import java.util.LinkedList;
import java.util.List;

public class QueryOrderListResultObj extends BaseResult<QueryOrderListParams> {

	public List<OrderObj> data;

	public QueryOrderListResult convert() {
		QueryOrderListResult dest = ResponseUtil.convert(
				new QueryOrderListResult(), this);
		// orderList is assigned only when data is non-null; a null element becomes an Order with
		// no fields set, not null.
		if (data != null) {
			dest.orderList = new LinkedList<>();
			for (OrderObj src : data) {
				dest.orderList.add(OrderObj.toOrder(src));
			}
		}
		return dest;
	}

	public CourierOrderListResult convertToCourierOrderListResult() {
		CourierOrderListResult dest = ResponseUtil.convert(
				new CourierOrderListResult(), this);
		// Same guard as in convert: with null data, orderList is left as ResponseUtil.convert
		// returned it.
		if (data != null) {
			dest.orderList = new LinkedList<>();
			for (OrderObj src : data) {
				dest.orderList.add(OrderObj.toOrder(src));
			}
		}
		return dest;
	}
}
