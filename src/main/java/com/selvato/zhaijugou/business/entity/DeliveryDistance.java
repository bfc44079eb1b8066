/*
 * Plain data holder that pairs a delivery distance value with its description text.
 */
package com.selvato.zhaijugou.business.entity;

public class DeliveryDistance {
    public int scope; //距离
    public String info; //配送描述
}
