/*
 * Performs a synchronous form POST with HttpURLConnection and turns the XML answer into a
 * TreeHashMap through XmlDataParser, reporting the outcome as a Response state instead of
 * throwing. Network failures and parse failures get different states, so callers can tell an
 * unreachable or failing server from an unreadable answer. A call blocks until the timeouts run
 * out, so it belongs on a background thread such as ThreadPools.
 */
package com.solvotec.frame.util;

import com.solvotec.frame.dataparser.XmlDataParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls for use off the main thread.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Shared by every later call, 30 seconds until setTimeout changes it; the connect and read
     * limits each apply on their own.
     */
    private static int timeout = 30000;

    /** Connect and read timeout of the following calls, in milliseconds. */
    public static void setTimeout(int millis) {
        timeout = millis;
    }

    /**
     * Posts params form-encoded (no body when null) and parses the XML answer into a
     * TreeHashMap. Never returns null; the state tells what happened.
     */
    public static Response doPostRequestWithParser(String url, Map<String, String> params) {
        byte[] body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                // With null params mapToUrlString gives "", so an empty body is still sent.
                out.write(Utils.mapToUrlString(params).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Any code other than 200, including other 2xx codes such as 204, counts as a network
            // error.
            if (code != HttpURLConnection.HTTP_OK) {
                LOG.e(TAG, url + " answered HTTP " + code);
                conn.disconnect();
                return new Response(Response.STATE_NET_ERROR, null);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The whole answer is read into memory in 4 KB chunks before parsing starts.
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                body = bytes.toByteArray();
            }
            conn.disconnect();
        } catch (Exception e) {
            LOG.e(TAG, url + ": " + e);
            return new Response(Response.STATE_NET_ERROR, null);
        }
        try {
            // Parsing runs only after the connection is closed, and its failures have their own
            // state.
            return new Response(Response.STATE_OK, new XmlDataParser().parseData(body));
        } catch (Exception e) {
            LOG.e(TAG, "cannot parse the answer of " + url + ": " + e);
            return new Response(Response.STATE_PARSE_ERROR, null);
        }
    }

    /**
     * Outcome of one call: resultData is the parsed TreeHashMap when the state is STATE_OK and
     * null otherwise.
     */
    public static class Response {
        public static final int STATE_OK = 1;
        public static final int STATE_NET_ERROR = 2;
        public static final int STATE_PARSE_ERROR = 3;

        private final int state;
        private final Object resultData;

        public Response(int state, Object resultData) {
            this.state = state;
            this.resultData = resultData;
        }

        public int getState() {
            return state;
        }

        public Object getResultData() {
            return resultData;
        }

        @Override
        public String toString() {
            return "Response [state=" + state + ", resultData=" + resultData + "]";
        }
    }
}
