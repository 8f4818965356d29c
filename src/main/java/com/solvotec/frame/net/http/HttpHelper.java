/*
 * Two helpers for building request addresses: a string resource holds each call's path, and the
 * "host" setting from FrameConfig goes in front of it with no separator added.
 */
package com.solvotec.frame.net.http;

import android.content.Context;

import com.solvotec.frame.config.FrameConfig;

/**
 * Turns a url id into the full address of the API server.
 */
public class HttpHelper {

    /** @return the path that the string resource urlId holds */
    public static String getUrlStrByResId(Context context, int urlId) {
        return context.getString(urlId);
    }

    /** @return the API server's base URL (setting "host") followed by path */
    public static String appendHost(String path) {
        return FrameConfig.getConfigItem("host") + path;
    }
}
