/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMChatManager: keeps the conversations in memory
 * and tells the message listeners of incoming messages. receiveTextMessage is the stand-in's own
 * call: it delivers a message the way the IM server would.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** By conversation id, the one with the latest message last. */
    private final Map<String, EMConversation> mConversations = new LinkedHashMap<>();
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    /** The conversation with username, or null when there is none yet. */
    public EMConversation getConversation(String username) {
        return mConversations.get(username);
    }

    public Map<String, EMConversation> getAllConversations() {
        return mConversations;
    }

    /** Sends the message: it lands at the end of its conversation. */
    public void sendMessage(EMMessage message) {
        store(message);
    }

    /**
     * As the IM server does when the user from sends this user a text: the message lands in the
     * conversation with from, and every message listener's onMessageReceived gets it.
     */
    public void receiveTextMessage(String from, String text) {
        EMMessage message = new EMMessage(EMMessage.Direct.RECEIVE, from, new EMTextMessageBody(text));
        store(message);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : mListeners) {
            listener.onMessageReceived(messages);
        }
    }

    private void store(EMMessage message) {
        EMConversation conversation = mConversations.remove(message.getUserName());
        if (conversation == null) {
            conversation = new EMConversation(message.getUserName());
        }
        conversation.getAllMessages().add(message);
        mConversations.put(conversation.conversationId(), conversation);
    }

    /** Forgets every conversation (the user logged out). */
    void clear() {
        mConversations.clear();
    }
}
