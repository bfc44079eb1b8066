/*
 * Body of the order placement request, whose only value is the goods string that generateGoodsStr
 * builds.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;
import com.selvato.zhaijugou.business.entity.Goods;

import java.util.List;

@RequestEntity(url = "http://203.0.113.10/api/order/place")
public class PlaceOrderParams extends BaseParams {
    @BodyField
    public String goods;

    /**
     * 生成 "id:count,id:count" 格式的商品字符串, 列表为空时返回null
     * */
    public static String generateGoodsStr(List<Goods> goodses){
        String goodsStr = null;
        if(!CollectionUtil.isEmptyOrNull(goodses)){
            StringBuilder stringBuilder = new StringBuilder();
            for(Goods goods : goodses){
                // Each item adds "id:count,", so items with id 7, count 2 and id 9, count 1 leave
                // "7:2,9:1," in the builder; a null element throws NullPointerException here.
                stringBuilder.append(goods.id).append(":").append(goods.count).append(",");
            }
            // The list is non-empty here, so at least one comma exists, and dropping the last
            // character turns "7:2,9:1," into "7:2,9:1".
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            goodsStr = stringBuilder.toString();
        }
        return goodsStr;
    }
}
