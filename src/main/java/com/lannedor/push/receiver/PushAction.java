/*
 * Package-private action strings that BasePushReceiver compares with an incoming Intent's action
 * to choose a callback.
 */
package com.lannedor.push.receiver;

interface PushAction {
    String RECEIVE_COMMAND_RESULT = "com.lannedor.push.ACTION_RECEIVE_COMMAND_RESULT";
    String RECEIVE_NOTIFICATION = "com.lannedor.push.ACTION_RECEIVE_NOTIFICATION";
    String RECEIVE_NOTIFICATION_CLICK = "com.lannedor.push.ACTION_RECEIVE_NOTIFICATION_CLICK";
    String RECEIVE_MESSAGE = "com.lannedor.push.ACTION_RECEIVE_MESSAGE";
}
