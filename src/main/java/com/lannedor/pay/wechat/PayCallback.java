/*
 * Receives the outcome of a WeChat payment, delivered from WechatActivity.
 */
package com.lannedor.pay.wechat;

public interface PayCallback {
    void onPayCallback(WechatPay pay, PayResult result);
}
