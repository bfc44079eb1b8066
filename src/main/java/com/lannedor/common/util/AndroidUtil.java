package com.lannedor.common.util;

import android.os.Build;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * The device board name, e.g. "mx2".
     */
    public static String getBoard() {
        return Build.BOARD;
    }
}
