package com.tencent.bugly.nativecrashreport;

/**
 * This is auto-generated. Please do not modify.
 */
public final class R {
    public static final class string {
        public static final int app_name = 2131100007;

        public string() {
        }
    }
}
