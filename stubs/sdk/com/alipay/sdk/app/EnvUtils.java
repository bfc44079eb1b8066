/*
 * Stand-in for the Alipay SDK's EnvUtils: the pay stand-in (PayTask) answers the same in the
 * sandbox and online, so choosing the environment changes nothing.
 */
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
