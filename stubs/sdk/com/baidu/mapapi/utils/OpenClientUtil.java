/*
 * Stand-in for the Baidu map SDK's OpenClientUtil. No Baidu map app is installed here, so the
 * only call the app makes, getting the latest map app, opens the map's web site in a browser.
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

    private static final String MAP_SITE = "https://map.baidu.com/";

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MAP_SITE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
