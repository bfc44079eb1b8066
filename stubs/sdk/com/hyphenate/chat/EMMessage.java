/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMMessage: a text message of a single chat, sent
 * by this user or received from the other one.
 */
package com.hyphenate.chat;

public class EMMessage {
    public enum Direct {
        SEND, RECEIVE
    }

    private final Direct mDirect;
    private final String mUserName;
    private final EMTextMessageBody mBody;

    EMMessage(Direct direct, String userName, EMTextMessageBody body) {
        mDirect = direct;
        mUserName = userName;
        mBody = body;
    }

    /** A text to send to username; EMChatManager.sendMessage sends it. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Direct.SEND, username, new EMTextMessageBody(content));
    }

    public Direct direct() {
        return mDirect;
    }

    /** The other side of the chat: the receiver of a sent message, the sender of a received one. */
    public String getUserName() {
        return mUserName;
    }

    public EMTextMessageBody getBody() {
        return mBody;
    }
}
