/*
 * Paged GET request for the user's collected shops; page and limit are long values and the only
 * annotated fields.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/collect/business",
        method = Method.GET
)
public class ShopFavoritiesListParams extends BaseParams {

    @BodyField
    public long page;

    @BodyField
    public long limit;

}
