/*
 * Runs an Alipay payment on a new background thread and reports a PayResult through PayCallback.
 * The constructor switches the SDK to sandbox when the config asks, so the config must be set
 * before construction. pay hands PayInfo to the SDK's payV2, reads the returned map through
 * PayResultParser, and maps status "9000" to SUCCESSED and anything else, including a thrown
 * exception, to FAILED.
 */
package com.lannedor.pay.alipay;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.common.util.LogUtil;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;

import java.util.Iterator;
import java.util.Map;

public class Alipay {
    private final String logTag = Alipay.class.getSimpleName();
    private Context context;
    private AlipayConfig config;

    public Alipay(Context context, AlipayConfig config) {
        this.context = context;
        this.config = config;
        // This only ever switches to sandbox; a later Alipay built with isSandboxEnv false leaves
        // the SDK environment as it was.
        if (this.config.isSandboxEnv) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    public void pay(final PayInfo info, final PayCallback callback) {
        // The callback runs on this new thread, not the caller's, so callers touching views must
        // post back to the main thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                PayTask task = new PayTask(info.activity);

                Map result;
                try {
                    result = task.payV2(info.orderInfo, info.showLoading);
                } catch (Exception e) {
                    LogUtil.e(Alipay.this.logTag, "payV2", e);
                    if (callback != null) {
                        PayResult rslt = new PayResult();
                        rslt.code = 1;
                        callback.onPayCallback(Alipay.this, rslt);
                    }

                    return;
                }

                LogUtil.i(Alipay.this.logTag, "pay result:" + result);
                Alipay.PayResultParser payResultParser = new Alipay.PayResultParser(result);
                String payResult = payResultParser.getResult();
                String resultStatus = payResultParser.getResultStatus();
                PayResult rslt1 = new PayResult();
                // TextUtils.equals tolerates a null status, so a null map or a missing
                // resultStatus key gives null here and therefore FAILED.
                if (TextUtils.equals(resultStatus, "9000")) {
                    rslt1.code = 0;
                } else {
                    rslt1.code = 1;
                }

                if (callback != null) {
                    callback.onPayCallback(Alipay.this, rslt1);
                }

            }
        });
        thread.start();
    }

    private static class PayResultParser {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * A null map leaves every field null; keys other than the three known ones are ignored.
         */
        public PayResultParser(Map<String, String> rawResult) {
            if (rawResult != null) {
                Iterator keyIterator = rawResult.keySet().iterator();

                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    if (TextUtils.equals(key, "resultStatus")) {
                        this.resultStatus = (String) rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        this.result = (String) rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        this.memo = (String) rawResult.get(key);
                    }
                }
            }

        }

        public String getResultStatus() {
            return this.resultStatus;
        }

        public String getResult() {
            return this.result;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("resultStatus={");
            sb.append(this.resultStatus);
            sb.append("};memo={");
            sb.append(this.memo);
            sb.append("};result={");
            sb.append(this.result);
            sb.append("}");
            return sb.toString();
        }
    }



}
