/*
 * Body of the courier password reset request, with the phone number, the new password and the SMS
 * code. carryToken returns false, so no token is added.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/auth/courier/find-pwd")
public class CourierFindpwdParams  extends BaseParams {
    @BodyField
    public String mobile;

    @BodyField
    public String password;

    @BodyField
    public String smsvcode;


    @Override
    public boolean carryToken() {
        return false;
    }
}
