/*
 * Registration request with mobile, password and SMS code fields, and a carryToken override that
 * answers false.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

/**
 * 注册
 */
@RequestEntity(url = "http://203.0.113.1/api/auth/register")
public class RegisterParams extends BaseParams {

    @BodyField
    public String mobile;

    @BodyField
    public String password;

    @BodyField
    public String smsvcode;


    /**
     * Answers false here, whereas entities without this override inherit BaseParams.carryToken.
     */
    @Override
    public boolean carryToken() {
        return false;
    }
}
