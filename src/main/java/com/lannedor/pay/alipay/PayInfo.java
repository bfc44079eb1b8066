/*
 * Input to Alipay.pay: order string, launching activity, and a loading-indicator flag that
 * defaults to true.
 */
package com.lannedor.pay.alipay;

import android.app.Activity;

public class PayInfo {
    public boolean showLoading;
    public String orderInfo;
    public Activity activity;

    public PayInfo() {
        this.showLoading = true;
    }
}
