/*
 * GET request for a paged shop list, searched by keyword and platform goods id and placed by
 * longitude and latitude. carryToken returns false, so no token is added.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/business/list", method = Method.GET)
public class GoodsShopListParams extends BaseParams {

    /**
     * 搜索关键字
     * */
    @BodyField
    public String key;
    /**
     * 平台商品id
     * */
    @BodyField(name = "platform_goods_id")
    public String goodsId;

    /**
     * page and limit are longs and are 0 when unset.
     */
    @BodyField
    public long page;

    @BodyField
    public long limit;
    /**
     * 经度
     * */
    @BodyField
    public double longitude;
    /**
     * 纬度
     * */
    @BodyField
    public double latitude;

    @Override
    public boolean carryToken() {
        return false;
    }
}
