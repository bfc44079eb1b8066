/*
 * Holds whether Alipay should use the sandbox environment; defaults to false.
 */
package com.lannedor.pay.alipay;

public class AlipayConfig {
    public boolean isSandboxEnv = false;
}
