// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): holds the request
// method names that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        /**
         * This stub has only GET and POST, while xUtils 2's HttpMethod also lists PUT, DELETE,
         * HEAD and others.
         */
        GET, POST
    }
}
