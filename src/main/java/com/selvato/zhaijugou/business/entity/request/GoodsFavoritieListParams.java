/*
 * GET request for one page of the user's collected goods, set by page and limit.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/user/collect/goods", method = Method.GET)
public class GoodsFavoritieListParams extends BaseParams {
    @BodyField
    public long page;
    @BodyField
    public long limit;
}
