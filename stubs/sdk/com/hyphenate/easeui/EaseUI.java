/*
 * Stand-in for Hyphenate's EaseUI kit (EaseUI): holds the user profile provider that the chat and
 * conversation list fragments ask for names and avatars.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUserProfileProvider mUserProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** The in-memory IM needs no set-up. */
    public void init(Context context, EMOptions options) {
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        mUserProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return mUserProvider;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
