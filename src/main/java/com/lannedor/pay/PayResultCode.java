/*
 * Result codes shared by the Alipay and WeChat PayResult classes.
 */
package com.lannedor.pay;

public interface PayResultCode {
    int SUCCESSED = 0;
    int FAILED = 1;
    int USER_CANCELED = 2;
}
