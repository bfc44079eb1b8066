/*
 * Paged order list response: orders go in orderList, and paging state comes from
 * BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.business.entity.request.QueryOrderListParams;

import java.util.List;

public class QueryOrderListResult extends BaseQueryListResult<QueryOrderListParams>{
    public List<Order> orderList;
}
