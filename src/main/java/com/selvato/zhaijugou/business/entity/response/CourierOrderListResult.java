/*
 * Paged courier order list whose hasNext flag, true by default, comes from BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.request.CourierWidthdrawRecordParams;

import java.util.List;

public class CourierOrderListResult extends BaseQueryListResult<CourierWidthdrawRecordParams> {

    public List<Order> orderList;

}
