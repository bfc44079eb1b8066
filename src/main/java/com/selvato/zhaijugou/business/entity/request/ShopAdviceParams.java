/*
 * Sends advice text for one shop; the shop id is sent under the wire name business_id.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.1/api/business/advice")
public class ShopAdviceParams extends BaseParams {

    @BodyField(name = "business_id")
    public String shopId;

    @BodyField
    public String content;


}
