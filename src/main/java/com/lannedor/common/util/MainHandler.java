package com.lannedor.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by everyone who needs to post to the UI thread.
 */
public final class MainHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static Handler get() {
        return sHandler;
    }
}
