/*
 * GET request for user information about the ids in im_ids, which are sent together as one String.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/user/im/user-info", method = Method.GET)
public class EMListParms extends BaseParams {
    @BodyField(name = "im_ids")
    public String im_ids;
}
