package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

/**
 * 修改用户信息
 */
@RequestEntity(
        url = "http://203.0.113.1/api/user/edit-info"
)
public class UserNickNameModifyParams extends BaseParams {

    //昵称
    @BodyField
    public String nickname;

}
