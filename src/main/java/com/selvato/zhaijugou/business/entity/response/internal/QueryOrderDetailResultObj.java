/*
 * Converts an order detail response for two audiences: convert gives a QueryOrderDetailResult and
 * convertToCourierOrderDetailResult gives a CourierOrderDetailResult. Both pass a fresh result and
 * this response to ResponseUtil.convert, then set info from the same data through
 * OrderDetailObj.toOrderDetail, which is null when data is missing.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.selvato.zhaijugou.business.entity.request.QueryOrderDetailParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.CourierOrderDetailResult;
import com.selvato.zhaijugou.business.entity.response.QueryOrderDetailResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;

public class QueryOrderDetailResultObj extends
		BaseResult<QueryOrderDetailParams> {

	public OrderDetailObj data;

	public QueryOrderDetailResult convert() {
		QueryOrderDetailResult dest = ResponseUtil.convert(
				new QueryOrderDetailResult(), this);
		dest.info = OrderDetailObj.toOrderDetail(data);
		return dest;
	}

	public CourierOrderDetailResult convertToCourierOrderDetailResult() {
		CourierOrderDetailResult dest = ResponseUtil.convert(
				new CourierOrderDetailResult(), this);
		dest.info = OrderDetailObj.toOrderDetail(data);
		return dest;
	}
}
