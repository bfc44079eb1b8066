/*
 * Body of a courier request whose only value is the int type, which is 0 when never set.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/courier/is-order")
public class CourierIsOrderParams extends BaseParams {
    @BodyField
    public int type;
}
