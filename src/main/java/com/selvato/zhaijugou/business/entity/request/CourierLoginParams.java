/*
 * Body of the courier login request, with phone number, password and device token, built without
 * an API token because carryToken returns false.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/auth/courier-login")
public class CourierLoginParams extends BaseParams {
    /**
     * 手机号码
     * */
    @BodyField(name = "mobile")
    public String account;
    /**
     * 密码
     * */
    @BodyField(name = "password")
    public String pwd;

    /**
     * The Java names account and pwd above are sent under the keys mobile and password.
     */
    @BodyField(name = "device_token")
    public String deviceToken;
    @Override
    public boolean carryToken() {
        return false;
    }
}
