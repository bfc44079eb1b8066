/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMConversation: the messages of a single chat with
 * one user, kept in memory, oldest first.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String mId;
    private final List<EMMessage> mMessages = new ArrayList<>();

    EMConversation(String id) {
        mId = id;
    }

    /** The other user's IM name. */
    public String conversationId() {
        return mId;
    }

    public List<EMMessage> getAllMessages() {
        return mMessages;
    }
}
