// Part of the replacement API server (stands in for the app's unreachable backend): the community
// URLs of Constant under /community/ (params in the query), answered in the EntityObject envelope.
package replacement.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import replacement.api.Api.Call;
import replacement.api.Api.Endpoint;
import replacement.api.Api.Refusal;

import static replacement.api.Api.REFUSED;
import static replacement.api.Api.obj;

class CommunityApi implements HttpHandler {
    /** Salt of the authKey these URLs carry when they carry one (ParamsUtil). */
    static final String AUTH_SALT = "YOUR_APP_KEY";

    private final ApiServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    CommunityApi(ApiServer server, Api api) {
        this.server = server;
        endpoints.put("getNeighbourShop", PostApi::neighbourShop);
        endpoints.put("postCommentOrReply", api.endpoint("publish_reply"));
        endpoints.put("postDoOrCancelZan", api.endpoint("publish_agree"));
        endpoints.put("getNoticeList", CommunityApi::notice);
        endpoints.put("getMerchantInfo", c -> {
            c.me();
            Store.Customer u = c.customer(c.str("customerId"));
            if ("0".equals(u.type)) {
                throw new Refusal(REFUSED, "该用户不是商家");
            }
            return AccountApi.merchant(c.s, u);
        });
        endpoints.put("getHistoryPersionInfo", c -> {
            c.me();
            Store.Historic h = AccountApi.historic(c.s, c.str("nickNameAlloc"));
            if (h == null) {
                throw new Refusal(REFUSED, "没有该人物的介绍");
            }
            return obj("nickNameAlloc", h.name, "introduce", h.introduce, "gender", h.gender);
        });
        endpoints.put("activityAddTopic", c -> PostApi.add(c, Store.ACTIVITY, c.str("sortType").isEmpty() ? "0" : c.str("sortType")));
    }

    /** The group's details both at the top of the body (GroupDetails) and under "object" (NoticeBean). */
    static JsonObject notice(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Group g = SocialApi.group(c, c.str("groupId"));
        JsonObject o = Views.group(c.s, g, me);
        o.add("object", Views.group(c.s, g, me));
        return o;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Api.serve(ex, endpoints, AUTH_SALT, false, server);
    }
}
