/*
 * Body of a request that collects the goods item sent as goods_id.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/goods/collect")
public class GoodsCollectParams extends BaseParams {
    @BodyField(name = "goods_id")
    public String goodsId;
}
