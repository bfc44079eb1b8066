/*
 * Stand-in for the GeTui (igexin) push SDK's PushService, the service the app declares and
 * PushManager.initialize starts. The stand-in holds no server connection: PushManager hands
 * client ids and messages straight to the registered GTIntentService.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
