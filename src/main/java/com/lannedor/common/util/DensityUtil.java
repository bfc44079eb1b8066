package com.lannedor.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion from the display metrics of the context given to init.
 */
public final class DensityUtil {

    private static Context sContext;

    private DensityUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return sContext.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }

    /**
     * The height of the system status bar in px, 0 if the system does not say.
     */
    public static int getStatusBarHeight() {
        int id = sContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? sContext.getResources().getDimensionPixelSize(id) : 0;
    }
}
