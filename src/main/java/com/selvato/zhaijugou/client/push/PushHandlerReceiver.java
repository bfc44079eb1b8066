/*
 * Turns each incoming push message into a system notification; the notification, click and command
 * callbacks do nothing. Tapping the notification starts PushHandlerService with the message's msg
 * field as its data, and that service decides which screen opens.
 */
package com.selvato.zhaijugou.client.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lannedor.push.entiy.PushCommand;
import com.lannedor.push.entiy.PushMsg;
import com.lannedor.push.receiver.BasePushReceiver;
import com.selvato.zhaijugou.client.R;

public class PushHandlerReceiver extends BasePushReceiver {

    @Override
    public void onReceiveNotification(Context context, PushMsg msg) {
    }

    @Override
    public void onReceiveNotificationClick(Context context, PushMsg msg) {

    }

    @Override
    public void onReceiveMessage(Context context, PushMsg msg) {
        displayNotifycation(context, msg);
    }

    @Override
    public void onCommandResult(Context context, PushCommand message) {

    }

    /**
     * Posts under notification id 0 with a service PendingIntent of request code 0. A newer
     * message therefore replaces the shown notification, and through FLAG_UPDATE_CURRENT it also
     * replaces the extra that an earlier tap would have delivered.
     */
    private void displayNotifycation(Context ctx, PushMsg msg) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(ctx)
                .setAutoCancel(true)
                .setTicker(msg.title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setNumber(0)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(msg.title)
                .setContentText(msg.content)
                .build();

        // The payload travels under PushHandlerService.EXTRA_DATA, the key the service reads back
        // in onHandleIntent.
        Intent intent = new Intent(ctx, PushHandlerService.class);
        intent.putExtra(PushHandlerService.EXTRA_DATA, msg.msg);
        notification.contentIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify(0, notification);
    }
}
