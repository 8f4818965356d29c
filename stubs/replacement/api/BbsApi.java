// Part of the replacement API server (stands in for the app's PHP "bbs" site, the bbsHost setting,
// and its shop pages, the hHost setting): publish POSTs of activities, parties, votes, quizzes and
// merchant campaigns (multipart with pictures) answer PublishBean with a show/<code> address, which
// is then served as a page; GET share lists what was published by type for a group
// (CommonActivityBean); the hot-activity, my-campaign, exchange-centre and mall pages are small HTML.
package replacement.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BbsApi implements HttpHandler {
    /** Publish address -> type, numbered as the app's detail screens number them. */
    static final Map<String, Integer> TYPES = new LinkedHashMap<>();
    /** Addresses only merchants publish to. */
    static final Set<String> MERCHANT_ONLY = new LinkedHashSet<>();
    static final int ACTIVITY = 2, VOTE = 3, QUIZ = 5, PARTY = 6;
    static final int PAGE_SIZE = 10;
    /** Shown fields of a published item and their labels. */
    static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        TYPES.put("/activity/androidstore", ACTIVITY);
        TYPES.put("/activity/androidmerchantstore", ACTIVITY);
        TYPES.put("/activity/bureau/androidstore", PARTY);
        TYPES.put("/activity/bureau/androidmerchantstore", PARTY);
        TYPES.put("/activity/vote", VOTE);
        TYPES.put("/activity/quiz", QUIZ);
        TYPES.put("/merchant/tryStore", 7);
        TYPES.put("/merchant/dayDaySpecialStore", 8);
        TYPES.put("/merchant/grouponStore", 9);
        TYPES.put("/merchant/fullSendStore", 10);
        TYPES.put("/merchant/limitFavorableStore", 11);
        MERCHANT_ONLY.addAll(Arrays.asList("/activity/androidmerchantstore", "/activity/bureau/androidmerchantstore",
                "/merchant/tryStore", "/merchant/dayDaySpecialStore", "/merchant/grouponStore",
                "/merchant/fullSendStore", "/merchant/limitFavorableStore"));
        String[] labels = {"place", "地点", "num", "人数", "description", "内容", "goodName", "商品", "goodDesc", "商品介绍",
                "goodPrice", "原价", "goodSpecialPrice", "特价", "activityNumber", "数量", "favorableCondition", "优惠条件",
                "favorableVal", "优惠", "activityNotice", "活动须知", "favorableNotice", "优惠说明", "begintime", "开始时间",
                "beginTime", "开始时间", "signuptime", "报名截止", "endtime", "截止时间", "endTime", "结束时间",
                "comment", "备注"};
        for (int i = 0; i < labels.length; i += 2) {
            LABELS.put(labels[i], labels[i + 1]);
        }
    }

    /** One published item. Its pictures are paths under base, its address base + "/show/" + code. */
    public static class Item {
        final String code, base, customerId, plotId, created;
        final int type;
        final Map<String, String> fields;
        final List<String> photos = new ArrayList<>();
        final List<String> options = new ArrayList<>();
        final Set<String> joined = new LinkedHashSet<>();
        /** customerId -> chosen option of a vote or quiz. */
        final Map<String, Integer> choices = new HashMap<>();

        Item(String code, String base, String customerId, int type, Map<String, String> fields) {
            this.code = code;
            this.base = base;
            this.customerId = customerId;
            this.type = type;
            this.fields = fields;
            this.plotId = first(fields, "plotid", "plotId");
            this.created = Store.now();
        }

        public String title() {
            return first(fields, "title", "activityTitle");
        }

        public String url() {
            return base + "/show/" + code;
        }

        /** The first picture as a full address, "" when there is none. */
        public String photo() {
            return photos.isEmpty() ? "" : base + photos.get(0);
        }

        /** 0 not started, 1 running, 2 ended. */
        String status() {
            Date now = new Date(), begin = time(first(fields, "begintime", "beginTime")),
                    end = time(first(fields, "endtime", "endTime"));
            return begin != null && now.before(begin) ? "0" : end != null && now.after(end) ? "2" : "1";
        }
    }

    private final Store store;
    private final FileStore files;
    private final LocalLifeApi life;
    private final Map<String, Item> items = new LinkedHashMap<>();
    private int next = 10001;

    public BbsApi(Store store, FileStore files, LocalLifeApi life) {
        this.store = store;
        this.files = files;
        this.life = life;
    }

    /** The quizzes published, newest first (the guess list of QuizApi). */
    public List<Item> quizzes() {
        List<Item> out = new ArrayList<>();
        synchronized (store) {
            for (Item i : items.values()) {
                if (i.type == QUIZ) {
                    out.add(0, i);
                }
            }
        }
        return out;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String context = ex.getHttpContext().getPath();
        String path = ex.getRequestURI().getPath().substring(context.length()).trim();
        Map<String, String> p = HttpIo.params(ex);
        if (ex.getRequestMethod().equals("POST") && TYPES.containsKey(path)) {
            publish(ex, path, p);
            return;
        }
        String sid = first(p, "sessionid", "sessionId");
        if (context.startsWith("/h")) {
            shopPage(ex, path);
        } else if (path.equals("/share")) {
            JsonObject answer;
            synchronized (store) {
                answer = list(p, sid);
            }
            HttpIo.sendJson(ex, 200, answer);
        } else if (path.startsWith("/show/")) {
            showPage(ex, path.substring("/show/".length()), p, sid);
        } else if (path.equals("/activity/hotactivity") || path.equals("/merchant/myActivityList")) {
            listPage(ex, path.equals("/merchant/myActivityList"), p, sid);
        } else if (path.startsWith("/uploads/") && files.get("bbs", path.substring(1)) != null) {
            FileStore.Item f = files.get("bbs", path.substring(1));
            HttpIo.send(ex, 200, f.type, f.data);
        } else {
            PagesApi.html(ex, 404, "页面不存在", "<p>没有这个页面：" + PagesApi.esc(path) + "</p>");
        }
    }

    private void publish(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        List<FileStore.Part> pictures = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // A form body was read into p already; only a multipart one is left to read.
        byte[] body = type != null && type.startsWith("multipart/") ? HttpIo.body(ex) : new byte[0];
        for (FileStore.Part part : FileStore.parts(type, body)) {
            if (part.fileName != null) {
                pictures.add(part);
            } else if (part.name != null) {
                p.put(part.name, part.text());
            }
        }
        String base = PagesApi.base(ex);
        String code = null, refusal = null, returnCode = "3001";
        synchronized (store) {
            Store.Customer c = store.customer(store.customerOfSession(first(p, "sessionid", "sessionId")));
            if (c == null) {
                returnCode = "2003";
                refusal = "登录已过期，请重新登录";
            } else if (Store.GUEST_ID.equals(c.id)) {
                refusal = "游客不能发布，请先注册";
            } else if (MERCHANT_ONLY.contains(path) && "0".equals(c.type)) {
                refusal = "只有商家可以发布";
            } else if (first(p, "title", "activityTitle").isEmpty()) {
                refusal = "标题不能为空";
            } else {
                code = String.valueOf(next++);
                Item item = new Item(code, base, c.id, TYPES.get(path), p);
                for (int i = 0; i < pictures.size(); i++) {
                    FileStore.Part f = pictures.get(i);
                    String name = f.fileName == null ? "" : f.fileName;
                    String key = "uploads/" + code + "/" + i + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                    files.put("bbs", key, f.data, f.type);
                    item.photos.add("/" + key);
                }
                if (item.type == VOTE || item.type == QUIZ) {
                    for (String o : p.getOrDefault("desc", "").split("shume")) {
                        if (!o.trim().isEmpty()) {
                            item.options.add(o.trim());
                        }
                    }
                }
                items.put(code, item);
            }
        }
        if (code == null) {
            HttpIo.sendJson(ex, 200, Api.obj("returnCode", returnCode, "returnMsg", refusal, "systemTime", Store.compactNow(),
                    "responseBody", Api.obj("message", refusal)));
        } else {
            HttpIo.sendJson(ex, 200, Api.obj("returnCode", "1000", "returnMsg", "发布成功", "systemTime", Store.compactNow(),
                    "responseBody", Api.obj("message", base + "/show/" + code)));
        }
    }

    /** One page of the items of a type, of the members of the group (else of the community). */
    private JsonObject list(Map<String, String> p, String sid) {
        String viewer = store.customerOfSession(sid);
        if (viewer == null) {
            return Api.obj("returnCode", "2003", "returnMsg", "登录已过期，请重新登录",
                    "responseBody", Api.obj("data", new JsonArray()));
        }
        String type = p.getOrDefault("type", ""), groupId = p.getOrDefault("groupid", ""),
                plotId = p.getOrDefault("plotid", "");
        boolean group = store.groups.containsKey(groupId);
        List<JsonObject> rows = new ArrayList<>();
        for (Item i : items.values()) {
            if (!String.valueOf(i.type).equals(type)
                    || (group ? store.member(groupId, i.customerId) == null : !plotId.isEmpty() && !plotId.equals(i.plotId))) {
                continue;
            }
            Store.Customer c = store.customer(i.customerId);
            JsonArray photos = new JsonArray();
            for (String ph : i.photos) {
                photos.add(i.base + ph);
            }
            rows.add(0, Api.obj("sponsor_info", Api.obj("photo", store.ossUrl("shume-prod-user-icon", i.customerId),
                            "nickName", c == null ? "" : c.nickName, "nickNameAlloc", c == null ? "" : c.nickNameAlloc),
                    "title", i.title(), "created_at", i.created, "code", i.code, "status", i.status(), "url", i.url(),
                    "photos", photos, "attribute", Api.strings(i.options)));
            rows.get(0).addProperty("type", i.joined.contains(viewer) || i.choices.containsKey(viewer) ? 1 : 0);
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            // the first page
        }
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        return Api.obj("returnCode", "1000", "returnMsg", "成功", "systemTime", Store.compactNow(),
                "responseBody", Api.obj("data", Api.array(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())))));
    }

    /** The page of one item; "/join" and "/choose?option=n" record the viewer's part first. */
    private void showPage(HttpExchange ex, String rest, Map<String, String> p, String sid) throws IOException {
        String[] parts = rest.split("/");
        StringBuilder body = new StringBuilder();
        String title;
        synchronized (store) {
            Item i = items.get(parts[0]);
            if (i == null) {
                PagesApi.html(ex, 404, "内容不存在", "<p>该内容不存在或已删除。</p>");
                return;
            }
            String viewer = store.customerOfSession(sid);
            String action = parts.length > 1 ? parts[1] : "";
            if (!action.isEmpty()) {
                if (viewer == null) {
                    body.append("<p><b>请先登录。</b></p>");
                } else if (!i.status().equals("1")) {
                    body.append("<p><b>").append(i.status().equals("0") ? "尚未开始。" : "已经结束。").append("</b></p>");
                } else if (action.equals("join") && i.options.isEmpty()) {
                    i.joined.add(viewer);
                    body.append("<p><b>参加成功。</b></p>");
                } else if (action.equals("choose") && !i.choices.containsKey(viewer)) {
                    try {
                        int o = Integer.parseInt(p.getOrDefault("option", ""));
                        if (o >= 0 && o < i.options.size()) {
                            i.choices.put(viewer, o);
                            body.append("<p><b>已选择：").append(PagesApi.esc(i.options.get(o))).append("</b></p>");
                        }
                    } catch (NumberFormatException e) {
                        body.append("<p><b>请选择一项。</b></p>");
                    }
                }
            }
            title = i.title();
            Store.Customer c = store.customer(i.customerId);
            body.append("<p>发起人：").append(PagesApi.esc(c == null ? "" : c.nickName)).append(" · ")
                    .append(i.created).append(" · ").append(new String[] {"未开始", "进行中", "已结束"}[Integer.parseInt(i.status())])
                    .append("</p>");
            for (Map.Entry<String, String> f : i.fields.entrySet()) {
                if (LABELS.containsKey(f.getKey()) && !f.getValue().isEmpty()) {
                    body.append("<p>").append(LABELS.get(f.getKey())).append("：").append(PagesApi.esc(f.getValue())).append("</p>");
                }
            }
            for (String ph : i.photos) {
                body.append("<img src=\"").append(i.base).append(ph).append("\" width=\"100%\">");
            }
            String query = "?sessionid=" + PagesApi.esc(sid);
            if (i.options.isEmpty()) {
                body.append("<p>已有 ").append(i.joined.size()).append(" 人参加");
                if (viewer != null && !i.joined.contains(viewer)) {
                    body.append(" · <a href=\"").append(i.url()).append("/join").append(query).append("\">我要参加</a>");
                }
                body.append("</p>");
            } else {
                body.append("<ol>");
                for (int o = 0; o < i.options.size(); o++) {
                    int votes = Collections.frequency(i.choices.values(), o);
                    body.append("<li>").append(PagesApi.esc(i.options.get(o))).append("（").append(votes).append("）");
                    if (viewer != null && !i.choices.containsKey(viewer)) {
                        body.append(" <a href=\"").append(i.url()).append("/choose").append(query).append("&option=")
                                .append(o).append("\">选这个</a>");
                    }
                    body.append("</li>");
                }
                body.append("</ol>");
            }
        }
        PagesApi.html(ex, 200, title, body.toString());
    }

    /** The community's activities and parties, or (mine) every item the viewer published. */
    private void listPage(HttpExchange ex, boolean mine, Map<String, String> p, String sid) throws IOException {
        StringBuilder body = new StringBuilder("<ul>");
        int n = 0;
        synchronized (store) {
            String viewer = store.customerOfSession(sid), plotId = first(p, "plotid", "plotId");
            if (mine && viewer == null) {
                PagesApi.html(ex, 403, "我的活动", "<p>请先登录。</p>");
                return;
            }
            List<Item> shown = new ArrayList<>();
            for (Item i : items.values()) {
                if (mine ? i.customerId.equals(viewer) : (i.type == ACTIVITY || i.type == PARTY) && i.plotId.equals(plotId)) {
                    shown.add(0, i);
                }
            }
            if (!mine) {
                shown.sort((a, b) -> b.joined.size() - a.joined.size());
            }
            for (Item i : shown) {
                n++;
                body.append("<li><a href=\"").append(i.url()).append("?sessionid=").append(PagesApi.esc(sid)).append("\">")
                        .append(PagesApi.esc(i.title())).append("</a> · ").append(i.joined.size() + i.choices.size())
                        .append("人参与 · ").append(i.created).append("</li>");
            }
        }
        body.append("</ul>");
        PagesApi.html(ex, 200, mine ? "我的活动" : "邻居热门活动", n == 0 ? "<p>暂无活动。</p>" : body.toString());
    }

    /** The exchange centre (the gold exchange items) and the mall (the local stores and coupons). */
    private void shopPage(HttpExchange ex, String path) throws IOException {
        StringBuilder body = new StringBuilder("<ul>");
        if (path.equals("/index_exchange")) {
            synchronized (store) {
                for (Store.GoldConfig g : store.goldConfigs.values()) {
                    body.append("<li>").append("1".equals(g.type) ? g.value + "元礼券（剩" + g.count + "张）" : "一次礼券抽奖")
                            .append(" · ").append(g.gold).append("金币</li>");
                }
            }
            PagesApi.html(ex, 200, "兑换中心", body + "</ul><p>在“我的-金币”中用金币兑换。</p>");
        } else if (path.equals("/wap") || path.equals("/wap/")) {
            synchronized (store) {
                for (LocalLifeApi.Shop s : life.shops()) {
                    body.append("<li><b>").append(PagesApi.esc(s.name)).append("</b> ").append(PagesApi.esc(s.address));
                    for (LocalLifeApi.Coupon c : s.coupons) {
                        body.append("<br>").append(PagesApi.esc(c.title)).append("（剩").append(c.usable).append("份）");
                    }
                    body.append("</li>");
                }
            }
            PagesApi.html(ex, 200, "商城", body + "</ul>");
        } else {
            PagesApi.html(ex, 404, "页面不存在", "<p>没有这个页面：" + PagesApi.esc(path) + "</p>");
        }
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    static Date time(String text) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return null;
    }
}
