/*
 * Sends WeChat payment requests through the SDK and wires WechatActivity to report the results.
 * Construction stores the app id and this instance in WechatActivity's static fields and registers
 * the app, so a WechatPay must exist before any response arrives. pay stores the callback, builds
 * a PayReq from PayInfo, logs it and runs a local MD5 signature check. It reports FAILED at once
 * only if the request could not be sent; otherwise the result arrives later through
 * WechatActivity.
 */
package com.lannedor.pay.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.common.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WechatPay {
    private final String logTag = WechatPay.class.getSimpleName();
    private Context context;
    private WechatPayConfig config;
    private IWXAPI api;

    public WechatPay(Context context, WechatPayConfig config) {
        // Keeping the application context means the SDK API object does not hold on to an activity
        // passed in by the caller.
        this.context = context.getApplicationContext();
        this.config = config;
        WechatActivity.setAppId(this.config.appid);
        WechatActivity.setWechatPay(this);
        this.api = WXAPIFactory.createWXAPI(this.context, this.config.appid);
        this.api.registerApp(this.config.appid);
    }

    /**
     * Returns the lowercase hex of the MD5 of value's default-charset bytes, or null if MD5 is
     * unavailable.
     */
    private static String md5(String value) {
        String reMd5 = null;

        try {
            MessageDigest ex = MessageDigest.getInstance("MD5");
            ex.update(value.getBytes());
            byte[] b = ex.digest();
            reMd5 = bytesToHex(b);
        } catch (NoSuchAlgorithmException e) {
            ;
        }

        return reMd5;
    }

    private static String bytesToHex(byte[] bytes) {
        int len = bytes.length;
        StringBuffer sb = new StringBuffer("");

        for (int i = 0; i < len; ++i) {
            // Bytes are signed, so negatives are shifted up: byte -1 becomes 255 and prints as ff,
            // while 10 is padded to 0a.
            int bt = bytes[i];
            if (bt < 0) {
                bt += 256;
            }

            if (bt < 16) {
                sb.append("0");
            }

            sb.append(Integer.toHexString(bt));
        }

        return sb.toString();
    }

    /**
     * Parameters are joined in alphabetical key order with the partner key last, then hashed and
     * upper-cased before being compared with info.sign; an empty partnerKey skips the check and
     * returns true.
     */
    private boolean checkSign(PayInfo info) {
        if (TextUtils.isEmpty(config.partnerKey)) {
            return true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(this.config.appid);
        sb.append("&noncestr=").append(info.noncestr);
        sb.append("&package=").append(info.packageValue);
        sb.append("&partnerid=").append(info.partnerid);
        sb.append("&prepayid=").append(info.prepayid);
        sb.append("&timestamp=").append(info.timestamp);
        sb.append("&key=").append(config.partnerKey);
        String sign = md5(sb.toString());
        if (sign != null) {
            sign = sign.toUpperCase();
        }

        LogUtil.d(this.logTag, "sign:" + sign);
        boolean rslt = TextUtils.equals(info.sign, sign);
        LogUtil.d(this.logTag, "checkSign:" + rslt);
        return rslt;
    }

    public void pay(PayInfo info, PayCallback callback) {
        WechatActivity.setPayCallback(callback);
        PayReq req = new PayReq();
        req.appId = this.config.appid;
        req.nonceStr = info.noncestr;
        req.packageValue = info.packageValue;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.sign = info.sign;
        req.timeStamp = info.timestamp;
        String tip = "pay:appId=" + req.appId + ", nonceStr=" + req.nonceStr + ", packageValue=" + req.packageValue + ", partnerId=" + req.partnerId + ", prepayId=" + req.prepayId + ", sign=" + req.sign + ", timeStamp=" + req.timeStamp;
        LogUtil.d(this.logTag, tip);
        this.checkSign(info);
        boolean sent = this.api.sendReq(req);
        if (!sent && callback != null) {
            PayResult rslt = new PayResult();
            rslt.code = 1;
            callback.onPayCallback(this, rslt);
        }

    }
}
