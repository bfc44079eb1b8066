/*
 * Paged GET search for goods by keyword within one shop, with a carryToken override that answers
 * false.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/goods/list",
        method = Method.GET
)
public class SearchGoodsParams extends BaseParams {

    @BodyField
    public String key;

    /**
     * The shop id is sent under the wire name business_id rather than shopId.
     */
    @BodyField(name = "business_id")
    public String shopId;

    @BodyField
    public long page;

    @BodyField
    public long limit;


    @Override
    public boolean carryToken() {
        return false;
    }
}
