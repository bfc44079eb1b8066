/*
 * Handles GeTui SDK callbacks: pass-through payloads are parsed as JSON and forwarded to
 * PushMsgHandler with their title and content, and the client id issued at registration is stored
 * in PushCache as the push token. The remaining callbacks are left empty.
 */
package com.selvato.zhaijugou.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.common.util.LogUtil;
import com.lannedor.push.PushCache;
import com.lannedor.push.receiver.PushMsgHandler;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

public class GeTuiMsgIntentService extends GTIntentService {

    /**
     * onReceiveServicePid 方法可以获取当前向个推服务投递消息的 PID，开发者可以验证投递消息的来源
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    /**
     * onReceiveMessageData 方法用来接收服务器发送的透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        // Payload bytes are decoded with the platform default charset.
        String info = new String(msg.getPayload());
        LogUtil.e("push", info + " ,msgId=" + msg.getMessageId());
        if (!TextUtils.isEmpty(info)) {
            try {
                // A payload that is not JSON, or lacks a title or content key, makes the parse or
                // getString throw, and the message is then dropped without being forwarded.
                JSONObject jo = new JSONObject(info);
                String title = jo.getString("title");
                String content = jo.getString("content");
                // The raw payload string is passed along with the extracted title and content.
                PushMsgHandler.transmitMessage(context, title, content, info, null, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * android 推送注册id
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e("push", "clientid=" + clientid);
        PushCache.putToken(context, clientid);
    }

    /**
     * android 推送上下线 status
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * setTag 设置标签、bindAlias 绑定别名、unBindAlias 解绑别名的反馈
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

}
