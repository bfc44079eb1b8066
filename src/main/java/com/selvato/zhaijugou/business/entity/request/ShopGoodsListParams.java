/*
 * GET request for one shop's goods list; id is the only field and is sent under the wire name
 * business_id.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/business/goods-list",
        method = Method.GET
)
public class ShopGoodsListParams extends BaseParams {

    @BodyField(name = "business_id")
    public String id;

}
