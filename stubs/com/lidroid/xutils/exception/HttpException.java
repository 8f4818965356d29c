// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): failure of an HttpUtils
// request, an I/O error or an HTTP status of 300 or more.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        // The message here is the cause's own message when it has one, while xUtils 2's
        // constructor, like Exception's, uses the cause's toString.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
