/*
 * Stand-in for the WeChat open SDK's PayReq: the signed order the app asks WeChat to pay.
 */
package com.tencent.mm.opensdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }

    /** As the SDK's: every field must be given, or the request is not sent. */
    public boolean checkArgs() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp)
                && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
    }
}
