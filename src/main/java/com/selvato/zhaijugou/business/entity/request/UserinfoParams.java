/*
 * GET request for user info that declares no fields of its own and relies entirely on BaseParams.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/info",
        method = Method.GET
)
public class UserinfoParams extends BaseParams {

}
