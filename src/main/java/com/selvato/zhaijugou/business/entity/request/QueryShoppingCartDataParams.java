/*
 * Request entity whose single sellerId field carries no @BodyField annotation.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.1/api/aaa")
public class QueryShoppingCartDataParams extends BaseParams {

    public String sellerId;

}
