/*
 * Fields copied into a WeChat PayReq by WechatPay.pay; package defaults to Sign=WXPay.
 */
package com.lannedor.pay.wechat;

public class PayInfo {
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    public PayInfo() {
        this.packageValue = "Sign=WXPay";
    }
}
