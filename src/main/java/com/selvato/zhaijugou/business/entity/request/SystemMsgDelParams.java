/*
 * Deletes one user message; the id field is sent under the wire name message_id.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/message/delete"
)
public class SystemMsgDelParams extends BaseParams {

    @BodyField(name = "message_id")
    public String id;

}
