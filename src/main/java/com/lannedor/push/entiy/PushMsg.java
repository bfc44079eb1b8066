package com.lannedor.push.entiy;

import java.io.Serializable;

/**
 * A pushed message as the push receiver gets it.
 */
public class PushMsg implements Serializable {
    public String title;
    public String content;
    /** 原始消息 */
    public String msg;
    public String msgId;
    public String extra;
}
