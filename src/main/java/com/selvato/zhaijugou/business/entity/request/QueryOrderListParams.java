/*
 * Request parameters for a paged order list fetched by GET; type, page and limit are its only
 * annotated body fields.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/order/list",
        method = Method.GET
)
public class QueryOrderListParams extends BaseParams {

    @BodyField
    public int type;

    @BodyField
    public int page;

    @BodyField
    public int limit;
}
