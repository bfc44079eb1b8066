/*
 * WeChat payment request for one order that renames each field on the wire: orderId to order_sn,
 * addressId to address_id, and name, address and mobile to the cnee_ keys.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/order/wechat-pay"
)
public class WechatPayParams extends BaseParams {

    @BodyField(name = "order_sn")
    public String orderId;

    @BodyField(name = "address_id")
    public String addressId;

    @BodyField(name = "cnee_name")
    public String name;

    @BodyField(name = "cnee_address")
    public String address;

    @BodyField(name = "cnee_mobile")
    public String mobile;


}
