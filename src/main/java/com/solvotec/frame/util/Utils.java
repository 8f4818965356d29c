/*
 * Holds the form encoder that HttpUtil uses for its POST bodies.
 */
package com.solvotec.frame.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Utils {

    /** @return the map as a query string "k1=v1&k2=v2", URL-encoded; null values as "" */
    public static String mapToUrlString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                // Pairs come in the map's iteration order and URLEncoder form-encodes, so a
                // LinkedHashMap {a="x y", b=null} gives "a=x+y&b=".
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
