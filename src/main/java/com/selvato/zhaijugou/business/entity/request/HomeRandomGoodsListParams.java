/*
 * GET request for random goods with no body fields; isPreload is an unannotated flag that starts
 * as false.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/goods/random-goods", method = Method.GET)
public class HomeRandomGoodsListParams extends BaseParams {
    public boolean isPreload = false;
}
