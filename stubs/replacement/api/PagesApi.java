// Part of the replacement API server (stands in for the web pages of the app's company site, the
// webHost setting): the business-service protocol that SettingActivity opens and the invitation page
// that the profile's shareUrl names, as small HTML pages. Also the HTML helpers of the other pages.
package replacement.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PagesApi implements HttpHandler {
    private final Store store;

    public PagesApi(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        Map<String, String> p = HttpIo.params(ex);
        if (path.equals("/index.php") && "protocal".equals(p.get("a"))) {
            html(ex, 200, "商务服务协议", "<p>本协议是您与本平台之间就商务服务所订立的协议。</p>"
                    + "<ol><li>商家入驻须提供真实的店铺名称、地址和联系电话。</li>"
                    + "<li>商家在邻里圈和群组中发布的活动、优惠须真实有效，并按承诺兑现。</li>"
                    + "<li>平台不代收任何款项，优惠券的领取和核销以商家门店为准。</li>"
                    + "<li>违反本协议的商家，平台有权下架其发布的内容。</li></ol>");
        } else if (path.equals("/invite")) {
            String code = p.getOrDefault("uniqueCode", "");
            Store.Customer inviter = null;
            synchronized (store) {
                for (Store.Customer c : store.customers.values()) {
                    if (Views.uniqueCode(c).equals(code)) {
                        inviter = c;
                    }
                }
            }
            if (inviter == null) {
                html(ex, 404, "邀请", "<p>邀请链接无效。</p>");
            } else {
                html(ex, 200, "邀请你加入", "<p>你的邻居 " + esc(inviter.nickName)
                        + " 邀请你一起加入社区，下载应用并注册时填写邀请码：</p><h2>" + esc(code) + "</h2>");
            }
        } else {
            html(ex, 404, "页面不存在", "<p>没有这个页面：" + esc(path) + "</p>");
        }
    }

    // ---- helpers of the HTML pages of this server

    /** Sends a small UTF-8 HTML page. */
    static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        HttpIo.send(ex, status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** http://host:port/<context> of this request, without a trailing slash. */
    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        String context = ex.getHttpContext().getPath();
        return "http://" + host + (context.endsWith("/") ? context.substring(0, context.length() - 1) : context);
    }
}
