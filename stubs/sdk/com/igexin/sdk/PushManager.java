/*
 * Stand-in for the GeTui (igexin) push SDK's PushManager. It keeps the push state (on/off, alias,
 * tags, client id) in the app's preferences, gives the registered GTIntentService a generated
 * client id, and deliverTransmitMessage hands it a pass-through message as the push server would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private static final String PREFS = "igexin_push";
    private static final String KEY_ON = "on";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_CLIENT_ID = "client_id";

    private Class<? extends PushService> mPushService;
    private Class<? extends GTIntentService> mIntentService;

    public static PushManager getInstance() {
        return sInstance;
    }

    /**
     * Starts the app's push service; the client id goes out once an intent service is registered.
     */
    public void initialize(Context context, Class<? extends PushService> userPushService) {
        mPushService = userPushService;
        context.startService(new Intent(context, userPushService));
        sendClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        mIntentService = intentService;
        sendClientId(context);
    }

    /** Stops the push service; nothing is delivered until the next initialize. */
    public void stopService(Context context) {
        if (mPushService != null) {
            context.stopService(new Intent(context, mPushService));
            mPushService = null;
        }
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return mPushService != null && prefs(context).getBoolean(KEY_ON, true);
    }

    public void bindAlias(Context context, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public void unBindAlias(Context context, String alias, boolean isSeft) {
        if (alias.equals(prefs(context).getString(KEY_ALIAS, null))) {
            prefs(context).edit().remove(KEY_ALIAS).apply();
        }
    }

    /** Replaces this client's tags with the given ones. */
    public void setTag(Context context, Tag[] tags, String sn) {
        Set<String> names = new HashSet<>();
        for (Tag tag : tags) {
            names.add(tag.name);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, names).apply();
    }

    /**
     * Delivers a pass-through message to the registered GTIntentService (its onReceiveMessageData),
     * as the push server does. Nothing is delivered while the push service is stopped or turned
     * off, or before an intent service is registered.
     *
     * @return whether the message went out
     */
    public boolean deliverTransmitMessage(Context context, byte[] payload) {
        if (mIntentService == null || !isPushTurnedOn(context)) {
            return false;
        }
        context.startService(new Intent(context, mIntentService)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }

    private void sendClientId(Context context) {
        if (mPushService == null || mIntentService == null) {
            return;
        }
        String clientId = prefs(context).getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        context.startService(new Intent(context, mIntentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
