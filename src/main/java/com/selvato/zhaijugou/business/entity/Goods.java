/*
 * Describes one product with its images, name, unit, seller, unit price, purchase count and stock,
 * and can copy itself.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable, Cloneable {
    public String id;
    //商品图片url
    public String iconUrl;
    public List<String> iconUrls;
    //商品名称
    public String name;
    //商品单位
    public String unit;
    public Seller seller;
    //商品单价
    public float unitPrice;
    //商品购买数量
    public int count;
    //商品库存
    public int stokeCount;

    /**
     * Makes a shallow copy through Object.clone: primitive fields are duplicated, but iconUrls and
     * seller stay shared with the original. It returns null only if clone throws.
     */
    public Goods copy() {
        Goods goods = null;
        try {
            goods = (Goods) this.clone();
        } catch (CloneNotSupportedException e) {

        }
        return goods;
    }
}
