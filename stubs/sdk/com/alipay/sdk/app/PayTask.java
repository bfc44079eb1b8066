/*
 * Stand-in for the Alipay SDK's PayTask: no payment is ever made. payV2 answers with
 * resultStatus, which is "6001" (the user cancelled) unless a test sets it; nothing in
 * the app may set it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test hook: the resultStatus every payV2 answers, e.g. "9000" (paid) for a test. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does when it returns to the app, with its resultStatus. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
