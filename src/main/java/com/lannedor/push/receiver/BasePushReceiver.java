/*
 * Routes each incoming broadcast to the matching IPushReceiver callback by its action string, so
 * subclasses only implement those four callbacks. PushMsgHandler.parsePushData turns
 * command-result intents into a PushCommand and the other three actions into a PushMsg.
 */
package com.lannedor.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.push.core.IPushReceiver;
import com.lannedor.push.core.PushCode;
import com.lannedor.push.entiy.PushCommand;
import com.lannedor.push.entiy.PushMsg;

public abstract class BasePushReceiver extends BroadcastReceiver implements IPushReceiver, PushCode {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushAction.RECEIVE_COMMAND_RESULT.equals(action)) {
            // The cast expects parsePushData to return a PushCommand for this action; any other
            // object type throws ClassCastException here.
            PushCommand cmd = (PushCommand) PushMsgHandler.parsePushData(intent);
            onCommandResult(context, cmd);
        } else if (PushAction.RECEIVE_NOTIFICATION.equals(action)) {
            PushMsg msg = (PushMsg) PushMsgHandler.parsePushData(intent);
            onReceiveNotification(context, msg);
        } else if (PushAction.RECEIVE_NOTIFICATION_CLICK.equals(action)) {
            PushMsg msg = (PushMsg) PushMsgHandler.parsePushData(intent);
            onReceiveNotificationClick(context, msg);
        } else if (PushAction.RECEIVE_MESSAGE.equals(action)) {
            PushMsg msg = (PushMsg) PushMsgHandler.parsePushData(intent);
            onReceiveMessage(context, msg);
        }
    }
}
