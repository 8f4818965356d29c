/*
 * Holds the int that picks how an answer is handed on; the value is not checked here.
 */
package com.solvotec.frame.net.http;

/**
 * How an answer is handed on: 1 as the raw String, 2 parsed as a JSONObject.
 */
public class RequestType {

    private final int type;

    public RequestType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
