/*
 * Requests an SMS verification code for a mobile number, with a carryToken override that answers
 * false.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

/**
 * 获取短信验证码
 */
@RequestEntity(url = "http://203.0.113.1/api/captcha/sms")
public class SmsvcodeParams extends BaseParams {

    /**
     * 注册
     */
    public static final int REGISTER = 1;

    /**
     * 忘记密码
     */
    public static final int RETRIEVE_PASSWORD = 2;

    @BodyField
    public String mobile;

    /**
     * An int, like REGISTER (1) and RETRIEVE_PASSWORD (2) above; nothing in this class limits it
     * to those two values.
     */
    @BodyField
    public int type;

    @Override
    public boolean carryToken() {
        return false;
    }
}
