/*
 * Routes a push payload to a screen once the notification is tapped or startSelf is called.
 * IntentService runs onHandleIntent off the main thread, and an empty or missing payload is only
 * logged and opens nothing.
 */
package com.selvato.zhaijugou.client.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.SplashActivity;
import com.selvato.zhaijugou.client.app.ClientApplication;
import com.selvato.zhaijugou.client.mine.SystemMsgActivity;

public class PushHandlerService extends IntentService {
    static final String EXTRA_DATA = "extra:data";

    public PushHandlerService() {
        super("PushHandlerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String data = intent.getStringExtra(EXTRA_DATA);
            LogUtil.e("push", data);
            if (!TextUtils.isEmpty(data)) {
                // If MainActivity is not in the application's activity stack, the app starts at
                // SplashActivity carrying the payload. Otherwise SystemMsgActivity opens, and the
                // payload is not passed on.
                if (!((ClientApplication) getApplication()).isActivityInStack(MainActivity.class)) {
                    Intent i = new Intent(this, SplashActivity.class);
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra(MainActivity.EXTRA_PUSH_DATA, data);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, SystemMsgActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        }
    }


    /**
     * Takes the same path as a notification tap, but is started directly with the given payload.
     */
    public static void startSelf(Context context, String data) {
        Intent intent = new Intent(context, PushHandlerService.class);
        intent.putExtra(EXTRA_DATA, data);
        context.startService(intent);
    }
}
