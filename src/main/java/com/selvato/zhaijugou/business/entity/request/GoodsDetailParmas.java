/*
 * GET request for one goods item's details, with longitude and latitude, which are both 0.0 when
 * unset.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/goods/detail", method = Method.GET)
public class GoodsDetailParmas extends BaseParams {
    @BodyField(name = "goods_id")
    public String goodsId;
    @BodyField
    public double longitude;
    @BodyField
    public double latitude;
}
