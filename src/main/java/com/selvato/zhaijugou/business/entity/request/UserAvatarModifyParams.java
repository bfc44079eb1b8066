/*
 * Edit-info request that sends the avatar field under the wire name avatar_id.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/edit-info"
)
public class UserAvatarModifyParams extends BaseParams {

    @BodyField(name = "avatar_id")
    public String avatar;


    public String avatarUrl;

}
