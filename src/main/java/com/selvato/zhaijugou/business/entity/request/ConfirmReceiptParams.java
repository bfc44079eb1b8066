/*
 * Body of a request that confirms receipt of the goods for the order sent as order_sn.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/order/confirm-goods")
public class ConfirmReceiptParams extends BaseParams {
    @BodyField(name = "order_sn")
    public String orderId;
}
