/*
 * Place-order response: Gson maps "data" to OrderPayInfo, which holds the order number and the
 * logistics, goods and total amounts as floats.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.PlaceOrderParams;

public class PlaceOrderResult extends BaseResult<PlaceOrderParams> {

    @SerializedName(value = "data")
    public OrderPayInfo orderPayInfo;

    public static class OrderPayInfo{
        @SerializedName(value = "order_sn")
        public String orderId;

        @SerializedName(value = "privilege_price")//物流费用
        public float logisticsPrice;

        @SerializedName(value = "goods_amount")//商品费用
        public float goodsPrice;

        @SerializedName(value = "order_amount")//订单总价
        public float orderPrice;
    }

    /**
     * Success needs the base status plus a pay info with a non-empty order number. The amounts are
     * not checked, so a missing amount stays at 0.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && this.orderPayInfo != null
                && !TextUtils.isEmpty(orderPayInfo.orderId);
    }
}
