/*
 * GET request for the platform goods categories under the parent id sent as pid.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/platform-goods/cat", method = Method.GET)
public class PlatformGoodsCategoryListParams extends BaseParams {
    @BodyField(name = "pid")
    public String parentId;
}
