/*
 * Stand-in for the GeTui (igexin) push SDK's Tag: one tag name for PushManager.setTag.
 */
package com.igexin.sdk;

public class Tag {

    String name;

    public void setName(String name) {
        this.name = name;
    }
}
