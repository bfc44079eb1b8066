/*
 * GET request for one shop's privilege data; sellerId is sent as business_id, the same key the
 * other shop requests use.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        method = Method.GET,
        url = "http://203.0.113.1/api/business/privilege"
)
public class ShopPrivilegeParams extends BaseParams {

    @BodyField(name = "business_id")
    public String sellerId;

}
