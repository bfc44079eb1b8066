package com.lannedor.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NavigationUtil {

    private NavigationUtil() {
    }

    /**
     * Hands navigation to the destination over to the Baidu map app through its URI API.
     *
     * @param src the caller's name the map app shows, e.g. the package name
     * @return false when no installed map app handles the request
     */
    public static boolean routePlanByNavigationMap(Context context, String latitude, String longitude, String src) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/navi?location=" + latitude + "," + longitude + "&src=" + src));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(AppUtil.wrapIntent(context, intent));
        return true;
    }
}
