/*
 * Plain data holder for one banner entry: its id, image url, type and target url.
 */
package com.selvato.zhaijugou.business.entity;

public class BannerInfo {
    public String id;
    public String imgUrl;
    public String type;
    public String jumpUrl;//跳转地址
}
