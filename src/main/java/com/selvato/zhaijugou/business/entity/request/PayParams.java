/*
 * Payment inputs with no @RequestEntity or @BodyField marks, including the pay type and the
 * Activity that the payment runs from.
 */
package com.selvato.zhaijugou.business.entity.request;

import android.app.Activity;

public class PayParams extends BaseParams{
    /**
     * 订单id
     * */
    public String orderId;
    public String name;
    public String mobile;
    public String address;
    /**
     * 支付类型
     * */
    public int payType;
    /**
     * 收货地址id
     * */
    public String addressId;
    /**
     * 上下文
     * */
    public Activity activity;
}
