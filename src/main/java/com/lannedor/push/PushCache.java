/*
 * Stores the push token in the private push_cache SharedPreferences file, which
 * PushManager.getDeviceToken reads back.
 */
package com.lannedor.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class control:
 * 1.This class all method is cache app and sdk.
 */
public class PushCache {

    private static final String FILE_PUSH_CACHE = "push_cache";
    private static final String KEY_TOKEN = "token";

    /**
     * commit writes synchronously, so a following getToken sees the new value.
     */
    public static void putToken(Context context, String token) {
        getSharedPreferences(context)
                .edit()
                .putString(KEY_TOKEN, token)
                .commit();
    }

    /**
     * Returns null when no token has been stored or after delToken has run.
     */
    public static String getToken(Context context) {
        return getSharedPreferences(context)
                .getString(KEY_TOKEN, null);
    }

    /**
     * Package-private, so only code in the push package can clear the token.
     */
    static void delToken(Context context){
        getSharedPreferences(context)
                .edit()
                .remove(KEY_TOKEN)
                .commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_PUSH_CACHE, Context.MODE_PRIVATE);
    }

}
