/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMCallBack: the outcome of an in-memory IM call
 * such as login or logout.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    /** code: the SDK's error code, e.g. 200 when a user is already logged in. */
    void onError(int code, String error);

    void onProgress(int progress, String status);
}
