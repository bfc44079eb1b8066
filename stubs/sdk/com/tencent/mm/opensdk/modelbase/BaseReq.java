/*
 * Stand-in for the WeChat open SDK's BaseReq: a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** The command, e.g. 5 for pay. */
    public abstract int getType();
}
