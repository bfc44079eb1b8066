package com.lannedor.push.core;

import android.content.Context;

import com.lannedor.push.entiy.PushCommand;
import com.lannedor.push.entiy.PushMsg;

public interface IPushReceiver {
    /**
     * 透传消息的回调
     *
     * @param context 上下文对象
     * @param message 透传消息
     */
    void onReceiveMessage(Context context, PushMsg message);

    /**
     * 收到通知的回调
     *
     * @param context 上下文对象
     * @param message 通知消息
     */
    void onReceiveNotification(Context context, PushMsg message);

    /**
     * 通知点击回调
     *
     * @param context 上下文对象
     * @param message 通知消息
     */
    void onReceiveNotificationClick(Context context, PushMsg message);

    /**
     * 命令执行结果的回调
     */
    void onCommandResult(Context context, PushCommand cmd);
}
