/*
 * GET request to the same endpoint as PlatformGoodsListParams, with the same category and paging
 * fields plus a search key.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/platform-goods/list", method = Method.GET)
public class PlatformGoodsSearchParams extends BaseParams {

    @BodyField(name = "cat_id")
    public String categoryId;
    @BodyField
    public long page;
    @BodyField
    public long limit;
    @BodyField
    public String key;
}
