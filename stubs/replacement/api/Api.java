// Part of the replacement API server (stands in for the app's unreachable backend): path A, the
// R.string url paths under /api/ (POST form params, query params read too), each answered in the
// envelope {returnCode, returnMsg, systemTime, responseBody}.
package replacement.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api implements HttpHandler {
    public static final String OK = "1000";
    public static final String BAD_AUTH = "2001";
    public static final String SESSION_EXPIRED = "2003";
    public static final String REFUSED = "3001";
    /** Salt of the path A authKey, as the app sends it: authKey = MD5(sendTime + salt). */
    static final String AUTH_SALT = "AUTH_KEY_PLACEHOLDER";

    /** One endpoint: computes the responseBody from the call, or refuses. */
    public interface Endpoint {
        JsonObject answer(Call c) throws Refusal;
    }

    /** A refusal: a returnCode other than 1000 and a message for the user. */
    public static class Refusal extends Exception {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The parameters of one request and what answering it needs. */
    public static class Call {
        public final Map<String, String> p;
        public final Store s;
        final ApiServer server;

        Call(Map<String, String> p, Store s, ApiServer server) {
            this.p = p;
            this.s = s;
            this.server = server;
        }

        /** The parameter, "" when absent. */
        public String str(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The customer of the sessionId, or a 2003 refusal. */
        public Store.Customer me() throws Refusal {
            String sid = p.containsKey("sessionId") ? str("sessionId") : str("sessionid");
            Store.Customer c = s.customer(s.customerOfSession(sid));
            if (c == null) {
                throw new Refusal(SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            return c;
        }

        public Store.Customer customer(String id) throws Refusal {
            Store.Customer c = s.customer(id);
            if (c == null) {
                throw new Refusal(REFUSED, "用户不存在");
            }
            return c;
        }

        public String need(String key, String what) throws Refusal {
            String v = str(key);
            if (v.isEmpty()) {
                throw new Refusal(REFUSED, "请填写" + what);
            }
            return v;
        }

        /** {count, pageSize, pageIndex, key:[...]} of one page (pageIndex from 1; no pageSize: all). */
        public JsonObject page(List<? extends JsonElement> all, String key) {
            int size = num("pageSize", 0);
            int index = Math.max(1, num("pageIndex", 1));
            int n = all.size();
            List<? extends JsonElement> rows = size <= 0 ? all
                    : all.subList(Math.min((index - 1) * size, n), Math.min(index * size, n));
            return obj("count", n, "pageSize", size <= 0 ? n : size, "pageIndex", index, key, array(rows));
        }
    }

    private final ApiServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    Api(ApiServer server) {
        this.server = server;
        AccountApi.install(endpoints);
        PostApi.install(endpoints);
        SocialApi.install(endpoints);
        RewardApi.install(endpoints);
    }

    Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        serve(ex, endpoints, AUTH_SALT, true, server);
    }

    /**
     * Answers a request with the endpoint its path names, once its authKey (the MD5 of sendTime and
     * the salt) checks out; a request without one is refused only where the key is required.
     */
    static void serve(HttpExchange ex, Map<String, Endpoint> endpoints, String salt, boolean keyRequired,
            ApiServer server) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        Map<String, String> p = HttpIo.params(ex);
        Endpoint e = endpoints.get(name);
        if (e == null) {
            HttpIo.sendJson(ex, 404, envelope(REFUSED, "没有这个接口：" + name, null));
            return;
        }
        String authKey = p.get("authKey");
        if (authKey == null ? keyRequired : !authKey.equalsIgnoreCase(Store.md5(p.getOrDefault("sendTime", "") + salt))) {
            HttpIo.sendJson(ex, 200, envelope(BAD_AUTH, "请求校验失败", null));
            return;
        }
        HttpIo.sendJson(ex, 200, answer(e, new Call(p, server.store(), server)));
    }

    /** Runs an endpoint under the store lock and wraps its answer or refusal in the envelope. */
    static JsonObject answer(Endpoint e, Call c) {
        try {
            JsonObject body;
            synchronized (c.s) {
                body = e.answer(c);
            }
            return envelope(OK, "成功", body);
        } catch (Refusal r) {
            return envelope(r.code, r.getMessage(), null);
        } catch (RuntimeException x) {
            x.printStackTrace();
            return envelope(REFUSED, "服务器处理失败", null);
        }
    }

    /** The envelope; a refusal's body names its code and message, so it is never empty. */
    static JsonObject envelope(String code, String msg, JsonObject body) {
        if (body == null || body.size() == 0) {
            body = obj("errorCode", code, "errorMsg", msg);
        }
        return obj("returnCode", code, "returnMsg", msg, "systemTime", Store.compactNow(), "responseBody", body);
    }

    // ---- JSON helpers: scalars go out as strings, booleans and JSON values as they are

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    public static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, v == null ? "" : String.valueOf(v));
        }
    }

    public static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    public static JsonArray strings(List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }

    /** The items of "a,b" or "a，b", trimmed, without blanks. */
    public static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split("[,，]")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }
}
