/*
 * Extends Order with the delivery address, customer, payment method and evaluation; payment holds
 * PAYMENT_WECHAT or PAYMENT_ALIPAY.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;

public class OrderDetail extends Order implements Serializable {

    public static final int PAYMENT_WECHAT = 1;
    public static final int PAYMENT_ALIPAY = 2;

    public String address;

    public Customer customer;
    public int payment; //1：微信 2：支付宝
    public Evaluate evaluate;
}
