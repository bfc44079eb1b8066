/*
 * Receives WeChat SDK responses and turns a pay response into a PayResult for the callback that
 * WechatPay registered. Its appId, WechatPay and callback live in static fields set by WechatPay,
 * so a WechatPay must be constructed before this activity starts, or onCreate creates the API with
 * whatever appId is set, null if none. Every response finishes the activity, and the static
 * callback and WechatPay are cleared once a pay result has been delivered.
 */
package com.lannedor.pay.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.lannedor.common.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatActivity extends Activity implements IWXAPIEventHandler {
    private final String logTag = this.getClass().getSimpleName();
    private IWXAPI api;
    private static WechatPay wechatPay;
    private static String appId;
    private static PayCallback payCallback;

    public WechatActivity() {
    }

    static void setPayCallback(PayCallback pay) {
        payCallback = pay;
    }

    static void setWechatPay(WechatPay pay) {
        wechatPay = pay;
    }

    private void handlePayResult(PayResp resp) {
        PayResult rslt = new PayResult();
        String tip = "handlePayResult:" + resp.errCode + ", " + resp.errStr;
        LogUtil.d(this.logTag, tip);
        // errCode -2 maps to USER_CANCELED (2), 0 maps to SUCCESSED (0), and any other value maps
        // to FAILED (1).
        switch (resp.errCode) {
            case -2:
                rslt.code = 2;
                break;
            case 0:
                rslt.code = 0;
                break;
            default:
                rslt.code = 1;
        }

        if (payCallback != null) {
            payCallback.onPayCallback(wechatPay, rslt);
        }

        payCallback = null;
        wechatPay = null;
    }

    static void setAppId(String value) {
        appId = value;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(this.logTag, "onCreate:" + appId);
        this.api = WXAPIFactory.createWXAPI(this, appId);
        this.api.handleIntent(this.getIntent(), this);
    }

    public void onReq(BaseReq req) {
        LogUtil.d(this.logTag, "onReq:" + req.getType());
    }

    public void onResp(BaseResp resp) {
        // Only type 5 responses are treated as pay responses and cast to PayResp; other responses
        // just finish the activity.
        switch (resp.getType()) {
            case 5:
                this.handlePayResult((PayResp) resp);
                break;
        }

        this.finish();
    }
}
