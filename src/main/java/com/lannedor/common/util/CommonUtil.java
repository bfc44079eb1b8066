package com.lannedor.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public final class CommonUtil {

    /** Mainland mobile numbers: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    private CommonUtil() {
    }

    public static boolean isMobilePhoneNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    /**
     * Opens this app's page in an app market, if one is installed.
     */
    public static void gotoMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(AppUtil.wrapIntent(context, intent));
        } catch (ActivityNotFoundException e) {
            LogUtil.w("CommonUtil", "no app market installed");
        }
    }
}
