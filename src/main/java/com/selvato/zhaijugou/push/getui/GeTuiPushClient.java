/*
 * Adapts the GeTui PushManager singleton to the IPushClient interface, each method forwarding to
 * one SDK call with the stored context. initContext must run first: it stores the context and
 * starts the SDK with GeTuiPushservice, and the other methods read that field.
 */
package com.selvato.zhaijugou.push.getui;

import android.content.Context;

import com.lannedor.push.core.IPushClient;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class GeTuiPushClient implements IPushClient {

    private Context mContext;

    @Override
    public void initContext(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity past
        // its lifetime.
        mContext = context.getApplicationContext();
        PushManager.getInstance().initialize(mContext, GeTuiPushservice.class);
    }

    @Override
    public void register() {
        PushManager.getInstance().registerPushIntentService(mContext.getApplicationContext(), GeTuiMsgIntentService.class);
    }

    @Override
    public void unRegister() {
        PushManager.getInstance().stopService(mContext);
    }

    @Override
    public void bindAlias(String alias) {
        PushManager.getInstance().bindAlias(mContext, alias);
    }

    @Override
    public void unBindAlias(String alias) {
        PushManager.getInstance().unBindAlias(mContext, alias, true);
    }

    @Override
    public void addTag(String tag) {
        // setTag accepts an array, so the single name is wrapped in a one-element Tag array.
        Tag[] tags = new Tag[1];
        Tag pushTag = new Tag();
        pushTag.setName(tag);
        tags[0] = pushTag;
        PushManager.getInstance().setTag(mContext, tags, "");
    }

    @Override
    public void deleteTag(String tag) {
    }

    @Override
    public void enable() {
        PushManager.getInstance().turnOnPush(mContext);
    }

    @Override
    public void disable() {
        PushManager.getInstance().turnOffPush(mContext);
    }

    @Override
    public boolean isEnable() {
        return PushManager.getInstance().isPushTurnedOn(mContext);
    }
}
