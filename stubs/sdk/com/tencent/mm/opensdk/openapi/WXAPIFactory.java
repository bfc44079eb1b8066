/*
 * Stand-in for the WeChat open SDK's WXAPIFactory and, behind its IWXAPI, for WeChat itself: no
 * payment is ever made. A PayReq is answered as WeChat answers, by starting the app's
 * <package>.wxapi.WXPayEntryActivity with a PayResp whose errCode is payErrCode:
 * -2 (the user cancelled) unless a test sets it; nothing in the app may set it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    /** Test hook: the errCode of every pay answer, e.g. 0 (paid) for a test. */
    public static int payErrCode = -2;

    // The extras WeChat puts an answer in.
    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            /** The stand-in WeChat is always there to register with. */
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq) || !((PayReq) req).checkArgs()) {
                    return false;
                }
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_COMMAND_TYPE, req.getType())
                        .putExtra(EXTRA_ERR_CODE, payErrCode));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
