/*
 * GET request with no fields; carryToken is overridden to return false, so no token is added.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/global/coopen",method = Method.GET)
public class CoopenParams extends BaseParams {

    @Override
    public boolean carryToken() {
        return false;
    }
}
