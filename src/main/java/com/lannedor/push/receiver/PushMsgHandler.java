package com.lannedor.push.receiver;

import android.content.Context;
import android.content.Intent;

import com.lannedor.push.entiy.PushMsg;

/**
 * Hands push data from the push platform's service to the app's push receiver (BasePushReceiver).
 */
public class PushMsgHandler {

    private static final String EXTRA_DATA = "com.lannedor.push.EXTRA_DATA";

    /**
     * Broadcasts a pass-through message to the app's own receivers (RECEIVE_MESSAGE).
     */
    public static void transmitMessage(Context context, String title, String content, String msg,
                                       String msgId, String extra) {
        PushMsg pushMsg = new PushMsg();
        pushMsg.title = title;
        pushMsg.content = content;
        pushMsg.msg = msg;
        pushMsg.msgId = msgId;
        pushMsg.extra = extra;
        Intent intent = new Intent(PushAction.RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DATA, pushMsg);
        context.sendBroadcast(intent);
    }

    /**
     * The PushMsg or PushCommand a push broadcast carries.
     */
    public static Object parsePushData(Intent intent) {
        return intent.getSerializableExtra(EXTRA_DATA);
    }
}
