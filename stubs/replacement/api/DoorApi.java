// Part of the replacement API server (stands in for the key18 door-key service that DoorAction
// calls, the doorHost setting): POST code=183 with the app's API id, secret and phone opens a
// connection {result, cid, ckey} for a registered phone; code=281 with that cid and ckey answers
// {result, passphrase, ckey}, the passphrase being the key of the customer's community door.
package replacement.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class DoorApi implements HttpHandler {
    /** The API id and secret the app sends, as the app has them. */
    static final String CAPI_ID = "YOUR_CAPI_ID", SECRET = "YOUR_SECRET";

    private final Store store;
    /** cid -> {customerId, ckey} of each open connection. */
    private final Map<String, String[]> connections = new HashMap<>();
    /** customerId + "/" + communityId -> door passphrase. */
    private final Map<String, String> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public DoorApi(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = HttpIo.params(ex);
        JsonObject answer;
        synchronized (store) {
            answer = answer(p);
        }
        HttpIo.sendJson(ex, 200, answer);
    }

    private JsonObject answer(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        if (code.equals("183")) {
            if (!CAPI_ID.equals(p.get("capi_id")) || !SECRET.equals(p.get("secret"))) {
                return Api.obj("result", "-1830", "msg", "接口授权错误");
            }
            Store.Customer c = store.byPhone(p.get("phone"));
            if (c == null) {
                return Api.obj("result", "-1831", "msg", "该手机号未注册");
            }
            String cid = hex(8), ckey = hex(16);
            connections.put(cid, new String[] {c.id, ckey});
            return Api.obj("result", "1", "cid", cid, "ckey", ckey);
        }
        if (code.equals("281")) {
            String[] conn = connections.get(p.getOrDefault("cid", ""));
            if (conn == null || !conn[1].equals(p.get("ckey"))) {
                return Api.obj("result", "-2812", "msg", "连接已失效，请重新请求");
            }
            Store.Customer c = store.customer(conn[0]);
            if (c == null || c.communityId == null || c.communityId.isEmpty()) {
                return Api.obj("result", "-2811", "msg", "您的电话号码还没有被分配钥匙");
            }
            // A passphrase of 12 characters; the app sends its length as one hex digit.
            String passphrase = keys.computeIfAbsent(c.id + "/" + c.communityId, k -> hex(6));
            conn[1] = hex(16);
            return Api.obj("result", "1", "passphrase", passphrase, "ckey", conn[1]);
        }
        return Api.obj("result", "-1", "msg", "未知的请求代码：" + code);
    }

    /** bytes random bytes as upper-case hex. */
    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02X", random.nextInt(256)));
        }
        return sb.toString();
    }
}
