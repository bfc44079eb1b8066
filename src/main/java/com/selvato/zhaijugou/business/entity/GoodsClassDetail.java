/*
 * Extends Goods with its own image list and the sellers linked to the goods.
 */
package com.selvato.zhaijugou.business.entity;

import com.selvato.zhaijugou.business.Utils;

import java.io.Serializable;
import java.util.List;

public class GoodsClassDetail extends Goods implements Serializable {
    /**
     * This field hides the iconUrls inherited from Goods, so code that reads through a Goods
     * reference sees the parent's field instead.
     */
    public List<String> iconUrls;//商品图片
    public List<GoodsClassSeller> sellers; //关联商家列表

    /**
     * Passes a new detail object and the given Goods to Utils.fillObjectFromSuperClassObject, then
     * returns the detail.
     */
    public static GoodsClassDetail fromGoodsClass(Goods goodsClass) {
        GoodsClassDetail detail = new GoodsClassDetail();
        Utils.fillObjectFromSuperClassObject(detail, goodsClass);
        return detail;
    }

    /**
     * A seller as listed under a goods item, adding the goods id and this seller's own price.
     */
    public static class GoodsClassSeller extends Seller {
        public String goodsId;
        public float price; //商家价格
    }
}
