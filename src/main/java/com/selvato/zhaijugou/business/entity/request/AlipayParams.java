/*
 * Body of an Alipay payment request for one order, carrying the order number, an address id, and
 * the name, phone and address sent under the cnee_ keys.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/order/ali-pay")
public class AlipayParams extends BaseParams{
    @BodyField(name = "order_sn")
    public String orderId;
    @BodyField(name = "cnee_name")
    public String name;
    @BodyField(name = "cnee_mobile")
    public String mobile;
    @BodyField(name = "cnee_address")
    public String address;
    @BodyField(name = "address_id")
    public String addressId;
}
