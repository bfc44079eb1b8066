/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler: gets what IWXAPI.handleIntent finds in
 * the intent WeChat started the app with.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
