/*
 * Checks whether a URL id is in a fixed set of ids that skip data parsing; the set is empty, so
 * every id gives false.
 */
package com.solvotec.frame.net.http;

/**
 * URL操作.
 */
public class UrlUtil {

    /** 不需要经过数据解析的URL. */
    private static final int[] NO_PARSER_URLS = new int[] {};

    /**
     * 判断URL是否不需要经过数据解析.
     * 
     * @param urlId
     *            urlId
     * @return boolean
     */
    public static boolean isNoParseUrl(int urlId) {
        for (int i = 0; i < NO_PARSER_URLS.length; i++) {
            if (urlId == NO_PARSER_URLS[i]) {
                return true;
            }
        }
        return false;
    }

}
