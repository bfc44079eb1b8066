/*
 * Plain data holder for one favorited goods entry: collect time, id, name and icon url.
 */
package com.selvato.zhaijugou.business.entity;

public class GoodsFavorities {
    public String collectTime;
    public String goodsIconUrl;
    public String goodsId;
    public String goodsName;
}
