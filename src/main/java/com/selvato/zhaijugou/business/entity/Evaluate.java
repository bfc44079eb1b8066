/*
 * Holds three star ratings, for the goods, the seller and logistics, plus a text comment, as a
 * Java-serializable object.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;

public class Evaluate implements Serializable {
    //货物评分
    public int goodsStars;
    //商家评分
    public int sellerStars;
    //物流评分
    public int logisticsStars;
    //评论
    public String comment;
}
