/*
 * Carries an int code and a text in public fields, both set by the only constructor and open to
 * change later.
 */
package com.solvotec.mth.bean;

/**
 * EventBus message between screens: post says what happened (1 group list answered, 2 post
 * list changed, 10 groups saved), refresh carries its text.
 */
public class MessEvent {
    public int post;
    public String refresh;

    public MessEvent(int post, String refresh) {
        this.post = post;
        this.refresh = refresh;
    }
}
