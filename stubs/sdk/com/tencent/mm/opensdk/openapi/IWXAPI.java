/*
 * Stand-in for the WeChat open SDK's IWXAPI, made by WXAPIFactory.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when it cannot be sent. */
    boolean sendReq(BaseReq req);

    /** Passes a WeChat answer found in the intent to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
