/*
 * Stand-in for the WeChat open SDK's BaseResp: WeChat's answer to a request; errCode 0 is success,
 * -2 the user cancelled.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** The command answered, e.g. 5 for pay. */
    public abstract int getType();
}
