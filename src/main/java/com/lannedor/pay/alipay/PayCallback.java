/*
 * Receives the outcome of Alipay.pay, invoked on its worker thread.
 */
package com.lannedor.pay.alipay;

public interface PayCallback {

    void onPayCallback(Alipay alipay, PayResult result);

}
