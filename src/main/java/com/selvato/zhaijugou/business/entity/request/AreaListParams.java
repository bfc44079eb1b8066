/*
 * GET request for the child locations under the location id sent as pid; carryToken returns false,
 * so no token is added.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/location/list", method = Method.GET)
public class AreaListParams extends BaseParams {
    @BodyField(name = "pid")
    public String parentId;

    @Override
    public boolean carryToken() {
        return false;
    }
}
