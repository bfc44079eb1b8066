/*
 * Stand-in for Hyphenate's EaseUI kit (EaseUser): an IM user's name, nickname and avatar URL.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String mUsername;
    private String mNickname;
    private String mAvatar;

    public EaseUser(String username) {
        mUsername = username;
    }

    /** The nickname, or the user name when there is none. */
    public String getNickname() {
        return mNickname != null ? mNickname : mUsername;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }
}
