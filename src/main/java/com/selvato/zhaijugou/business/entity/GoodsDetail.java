/*
 * Extends Goods with a detail image url, a sales count, a collected flag and recommended goods.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsDetail extends Goods implements Serializable {

    //商品详情图片
    public String detailUrl;
    //销量
    public int salesCount;
    //收藏
    public int collect = 0;

    //猜您喜欢
    public List<Goods> recommendGoods;

    /**
     * Only the value 1 counts as collected, and the two methods below set exactly 0 or 1.
     */
    public boolean isCollected() {
        return this.collect == 1;
    }

    public void cacelCollect() {
        this.collect = 0;
    }

    public void collect() {
        this.collect = 1;
    }
}
