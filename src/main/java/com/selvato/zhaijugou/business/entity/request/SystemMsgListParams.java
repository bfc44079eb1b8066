/*
 * Paged GET request for the user's messages, with page and limit as long values and no other
 * fields.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/message",
        method = Method.GET
)
public class SystemMsgListParams extends BaseParams {

    @BodyField
    public long page;

    @BodyField
    public long limit;

}
