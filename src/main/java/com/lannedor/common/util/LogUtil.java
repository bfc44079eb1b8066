/*
 * Every logging method except wtf goes through log, which drops messages below the level set by
 * setNetconfigLogLevl and appends a throwable's stack trace to the message.
 */
package com.lannedor.common.util;

import android.util.Log;

/**
 * Logging through android.util.Log: every tag gets the prefix set with setTagPrefix, and the
 * message parts are joined into one string.
 */
public final class LogUtil {

    private static String sTagPrefix = "";
    /**
     * VERBOSE is the lowest Log level, so by default nothing is dropped.
     */
    private static int sLevel = Log.VERBOSE;

    private LogUtil() {
    }

    public static void setTagPrefix(String prefix) {
        // Null becomes the empty string so tags never start with the text null.
        sTagPrefix = prefix == null ? "" : prefix;
    }

    /**
     * Messages below this android.util.Log level are dropped.
     */
    public static void setNetconfigLogLevl(int level) {
        sLevel = level;
    }

    public static void v(String tag, Object... msgs) {
        log(Log.VERBOSE, tag, join(msgs), null);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, join(msgs), null);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, join(msgs), null);
    }

    public static void w(String tag, Object... msgs) {
        log(Log.WARN, tag, join(msgs), null);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, join(msgs), null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(sTagPrefix + tag, msg);
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        // With the level at WARN (5), a DEBUG (3) message returns here while an ERROR (6) one is
        // printed.
        if (level < sLevel) {
            return;
        }
        Log.println(level, sTagPrefix + tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            // Parts are appended with no separator, so d(tag, "n=", 3) logs n=3; a null part
            // appends the text null.
            for (Object msg : msgs) {
                sb.append(msg);
            }
        }
        return sb.toString();
    }
}
