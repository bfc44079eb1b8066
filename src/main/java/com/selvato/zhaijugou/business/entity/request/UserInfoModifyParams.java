/*
 * Edit-info request sending nickname, birthday, real name and an int sex to the same endpoint as
 * the other user edit requests.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/edit-info"
)
public class UserInfoModifyParams extends BaseParams {

    @BodyField
    public String nickname;

    @BodyField
    public String birthday;

    @BodyField
    public String realname;

    @BodyField
    public int sex;

}
