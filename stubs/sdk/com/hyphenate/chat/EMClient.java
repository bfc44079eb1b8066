/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMClient: an in-memory IM client. Login takes any
 * non-empty user name and password and connects; logout forgets the conversations. Callbacks come at once, on the calling thread.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();
    private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private boolean mLoggedIn;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    /** The in-memory IM writes no SDK log, so there is nothing to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    /** Errors as the SDK's: 101 empty user name, 102 empty password, 200 already logged in. */
    public void login(String userName, String password, EMCallBack callback) {
        if (mLoggedIn) {
            callback.onError(200, "User is already login");
        } else if (TextUtils.isEmpty(userName)) {
            callback.onError(101, "Invalid user name");
        } else if (TextUtils.isEmpty(password)) {
            callback.onError(102, "Invalid password");
        } else {
            mLoggedIn = true;
            for (EMConnectionListener listener : mConnectionListeners) {
                listener.onConnected();
            }
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        mLoggedIn = false;
        mChatManager.clear();
        callback.onSuccess();
    }

    /** A listener added while logged in hears onConnected at once, others at the next login. */
    public void addConnectionListener(EMConnectionListener listener) {
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
            if (mLoggedIn) {
                listener.onConnected();
            }
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }
}
