/*
 * Holds one public int, set once by the constructor, for subscribers to read after the event
 * arrives.
 */
package com.solvotec.mth.bean;

/**
 * EventBus message posted after a login; type 1 = logged in.
 */
public class MessageFraBean {
    public int type;

    public MessageFraBean(int type) {
        this.type = type;
    }
}
