/*
 * Outcome of an Alipay payment; code holds a PayResultCode constant.
 */
package com.lannedor.pay.alipay;

import com.lannedor.pay.PayResultCode;

public class PayResult implements PayResultCode {
    public int code;

    public PayResult() {
    }
}
