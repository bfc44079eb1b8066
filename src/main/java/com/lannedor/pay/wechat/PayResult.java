/*
 * Outcome of a WeChat payment; code holds a PayResultCode constant.
 */
package com.lannedor.pay.wechat;

import com.lannedor.pay.PayResultCode;

public class PayResult implements PayResultCode {
    public int code;

    public PayResult() {
    }
}
