/*
 * Body of the user login request, with phone number, password and device token, built without an
 * API token.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/auth/login")
public class LoginParams extends BaseParams {
    @BodyField
    public String mobile;
    @BodyField
    public String password;

    @BodyField(name = "device_token")
    public String deviceToken;

    @Override
    public boolean carryToken() {
        return false;
    }
}
