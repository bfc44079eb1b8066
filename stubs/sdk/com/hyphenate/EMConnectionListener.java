/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMConnectionListener: told by the in-memory
 * EMClient whether it is connected to the IM server.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
