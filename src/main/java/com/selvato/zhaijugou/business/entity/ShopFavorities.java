/*
 * Plain data holder for one favorited shop: id, collect time, icon url and name.
 */
package com.selvato.zhaijugou.business.entity;

public class ShopFavorities {
    public String shopId;
    public String collectTime;
    public String shopIconUrl;
    public String shopName;
}
