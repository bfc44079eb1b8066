/*
 * Groups four lists of Goods, namely recommended, hot-selling, special-price and promotion, in one
 * serializable object.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;
import java.util.List;

public class HomeGoodsList implements Serializable {
    public List<Goods> recommendGoods; //推荐商品
    public List<Goods> hotGoods; //热销商品
    public List<Goods> specialPriceGoods; //特价商品
    public List<Goods> promotionGoods; //促销商品
}
