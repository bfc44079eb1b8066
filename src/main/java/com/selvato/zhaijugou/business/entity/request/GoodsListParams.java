/*
 * GET request for one page of goods, narrowed by category (cat_id), shop (business_id) and type.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/goods/list", method = Method.GET)
public class GoodsListParams extends BaseParams {
    /**
     * type takes TYPE_HOT ("1") or TYPE_RECOMMEND ("2").
     */
    public static final String TYPE_HOT = "1";
    public static final String TYPE_RECOMMEND = "2";

    @BodyField(name = "cat_id")
    public String categoryId;
    @BodyField
    public long page;
    @BodyField
    public long limit;
    @BodyField(name = "business_id")
    public String shopId;
    @BodyField
    public String type;

}
