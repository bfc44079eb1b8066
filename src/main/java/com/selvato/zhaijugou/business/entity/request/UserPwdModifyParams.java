/*
 * Edit-info request for a password change: oldPwd is sent as old_password and newPwd as password.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(
        url = "http://203.0.113.1/api/user/edit-info"
)
public class UserPwdModifyParams extends BaseParams {

    @BodyField(name = "old_password")
    public String oldPwd;

    @BodyField(name = "password")
    public String newPwd;

}
