/*
 * App id for SDK registration and the key that checkSign hashes with.
 */
package com.lannedor.pay.wechat;

public class WechatPayConfig {
    public String appid;
    //支付密钥
    public String partnerKey;
}
