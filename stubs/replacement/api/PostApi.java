// Part of the replacement API server (stands in for the app's unreachable backend): activities,
// idle items and group topics, their replies and likes, follows, reports and the feeds.
package replacement.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacement.api.Api.Call;
import replacement.api.Api.Endpoint;
import replacement.api.Api.Refusal;

import static replacement.api.Api.REFUSED;
import static replacement.api.Api.obj;

final class PostApi {
    /** Share and promotion fields a post keeps as sent (request name -> ItemBean name). */
    static final String[][] EXTRA = {{"shareSequence", "shareSequence"}, {"shareDesc", "shareDesc"},
            {"sourceNickName", "sourceNickname"}, {"sourceNickNameAlloc", "sourceNicknameAlloc"},
            {"expandRefId", "expandRefId"}, {"expandRefType", "expandRefType"}, {"expandReplyCount", "expandReplyCount"},
            {"expandPartakeCount", "expandPartakeCount"}, {"expandUrl", "expandUrl"}, {"expandImage", "expandImage"},
            {"expandStatus", "expandStatus"}, {"expandTitle", "expandTitle"}, {"expandDesc", "expandDesc"},
            {"limitation", "limitation"}, {"extras", "extras"}};
    /** ItemBean fields that are ints there. */
    static final List<String> INT_FIELDS = List.of("shareSequence", "expandStatus", "limitation");

    private PostApi() {
    }

    static void install(Map<String, Endpoint> m) {
        m.put("articleList", PostApi::articleList);
        m.put("activity_list", c -> ownList(c, Store.ACTIVITY, "activityList"));
        m.put("idle_list", c -> ownList(c, Store.IDLE, "idleList"));
        m.put("topic_list", PostApi::topicList);
        m.put("activity_detail", c -> detail(c, "activityId"));
        m.put("topic_detail", c -> detail(c, "topicId"));
        m.put("idle_detail", c -> detail(c, "idleId"));
        m.put("getReplyList", c -> {
            c.me();
            return c.page(Views.replies(c.s, post(c, c.str("id"))), "replyList");
        });
        m.put("publish_agree", PostApi::agree);
        m.put("publish_reply", PostApi::reply);
        m.put("publish_replyList", PostApi::myReplyRows);
        m.put("activityAdd", c -> add(c, Store.ACTIVITY, c.str("sortType").isEmpty() ? "0" : c.str("sortType")));
        m.put("advertAdd", c -> add(c, Store.ACTIVITY, "1"));
        m.put("topicAdd", c -> add(c, Store.TOPIC, "0"));
        m.put("idleAdd", c -> add(c, Store.IDLE, c.str("type").isEmpty() ? "1" : c.str("type")));
        m.put("activityUpdate", c -> update(c, "activityId"));
        m.put("idleUpdate", c -> update(c, "idleId"));
        m.put("activityDelete", c -> delete(c, "activityId"));
        m.put("idleDelete", c -> delete(c, "idleId"));
        m.put("attention", PostApi::attention);
        m.put("attentionList", PostApi::attentionList);
        m.put("myReply", PostApi::myReplies);
        m.put("myRelationShip", PostApi::relateMe);
        m.put("report", PostApi::report);
    }

    static Store.Post post(Call c, String id) throws Refusal {
        Store.Post p = c.s.posts.get(id);
        if (p == null || p.deleted) {
            throw new Refusal(REFUSED, "该内容不存在或已被删除");
        }
        return p;
    }

    /** The post if it is of this kind. */
    static Store.Post post(Call c, String id, int kind) throws Refusal {
        Store.Post p = post(c, id);
        if (p.kind != kind) {
            throw new Refusal(REFUSED, "该内容不存在或已被删除");
        }
        return p;
    }

    /** The kind a post id parameter names. */
    static int kindOf(String idKey) {
        return "idleId".equals(idKey) ? Store.IDLE : "topicId".equals(idKey) ? Store.TOPIC : Store.ACTIVITY;
    }

    static Store.Post own(Call c, Store.Customer me, String idKey) throws Refusal {
        Store.Post p = post(c, c.str(idKey), kindOf(idKey));
        if (!p.customerId.equals(me.id)) {
            throw new Refusal(REFUSED, "只能操作自己发布的内容");
        }
        return p;
    }

    /** Not deleted, and not by someone the viewer shields. */
    static boolean visible(Store s, Store.Customer viewer, Store.Post p) {
        return !p.deleted && !s.shieldsOf(viewer.id).contains(p.customerId);
    }

    static List<JsonObject> items(Store s, Store.Customer viewer, List<Store.Post> posts) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Post p : posts) {
            rows.add(Views.item(s, viewer, p));
        }
        return rows;
    }

    static final Comparator<Store.Post> NEWEST = (a, b) -> {
        int t = b.createdTime.compareTo(a.createdTime);
        return t != 0 ? t : Integer.parseInt(b.id) - Integer.parseInt(a.id);
    };

    /** Feed of type 0 (city), 1 (community) or 3 (idle items of the city, by sortType and searchName). */
    static JsonObject articleList(Call c) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        Store.Community here = s.communityOf(me);
        String type = c.str("type"), sortType = c.str("sortType"), search = c.str("searchName");
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : s.posts.values()) {
            Store.Community m = s.communities.get(p.communityId);
            boolean sameCity = m != null && here != null && m.city.equals(here.city);
            boolean match;
            if ("3".equals(type)) {
                match = p.kind == Store.IDLE && sameCity && (sortType.isEmpty() || sortType.equals(p.sortType))
                        && (search.isEmpty() || p.title.contains(search) || p.content.contains(search));
            } else if ("1".equals(type)) {
                match = p.kind != Store.TOPIC && p.communityId.equals(me.communityId);
            } else {
                match = p.kind != Store.TOPIC && sameCity;
            }
            if (match && visible(s, me, p)) {
                found.add(p);
            }
        }
        sort(found, c.str("sortName"), c.str("direction"));
        return c.page(items(s, me, found), "list");
    }

    static void sort(List<Store.Post> posts, String sortName, String direction) {
        Comparator<Store.Post> order;
        if ("currentPrice".equals(sortName)) {
            order = Comparator.comparingDouble(p -> price(p.currentPrice));
        } else if ("readCount".equals(sortName)) {
            order = Comparator.comparingInt(p -> p.readCount);
        } else if ("createdTime".equals(sortName)) {
            order = NEWEST.reversed();
        } else {
            posts.sort(NEWEST);
            return;
        }
        posts.sort("asc".equalsIgnoreCase(direction) ? order : order.reversed());
    }

    static double price(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The neighbour circle (/community/getNeighbourShop): activities of my community (type 1) or city. */
    static JsonObject neighbourShop(Call c) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        Store.Community here = s.communityOf(me);
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : s.posts.values()) {
            Store.Community m = s.communities.get(p.communityId);
            boolean place = "1".equals(c.str("type")) ? p.communityId.equals(me.communityId)
                    : m != null && here != null && m.city.equals(here.city);
            if (p.kind == Store.ACTIVITY && place && visible(s, me, p)
                    && (c.str("sortType").isEmpty() || c.str("sortType").equals(p.sortType))) {
                found.add(p);
            }
        }
        found.sort(NEWEST);
        return c.page(items(s, me, found), "list");
    }

    /** Posts of one kind by customerId (or, for idle items without one, of my city). */
    static JsonObject ownList(Call c, int kind, String key) throws Refusal {
        Store.Customer me = c.me();
        String owner = c.str("customerId");
        Store.Community here = c.s.communityOf(me);
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : c.s.posts.values()) {
            Store.Community m = c.s.communities.get(p.communityId);
            boolean whose = owner.isEmpty() ? m != null && here != null && m.city.equals(here.city) : p.customerId.equals(owner);
            if (p.kind == kind && whose && visible(c.s, me, p)) {
                found.add(p);
            }
        }
        found.sort(NEWEST);
        return c.page(items(c.s, me, found), key);
    }

    static JsonObject topicList(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : c.s.posts.values()) {
            if (p.kind == Store.TOPIC && p.groupId.equals(c.str("groupId")) && visible(c.s, me, p)
                    && (c.str("customerId").isEmpty() || p.customerId.equals(c.str("customerId")))) {
                found.add(p);
            }
        }
        found.sort(NEWEST);
        return c.page(items(c.s, me, found), "topicList");
    }

    /** A post with its likes and a page of replies; each look counts as a read. */
    static JsonObject detail(Call c, String idKey) throws Refusal {
        Store.Customer me = c.me();
        Store.Post p = post(c, c.str(idKey), kindOf(idKey));
        p.readCount++;
        return Views.detail(c.s, me, p, c);
    }

    /** status 0 likes (once per customer), status 1 takes the like back; agreeId "0" means none. */
    static JsonObject agree(Call c) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        Store.Post p = post(c, c.str("id"));
        String agreeId = "0";
        if ("1".equals(c.str("status"))) {
            s.agrees.removeIf(a -> a.postId.equals(p.id) && a.customerId.equals(me.id));
        } else {
            agreeId = Views.myAgreeId(s, me, p);
            if ("0".equals(agreeId)) {
                Store.Agree a = new Store.Agree();
                a.id = s.newId();
                a.postId = p.id;
                a.kind = p.kind;
                a.customerId = me.id;
                a.createdTime = Store.now();
                s.agrees.add(a);
                agreeId = a.id;
            }
        }
        return obj("id", p.id, "agreeId", agreeId, "agreeCount", Views.agreesOf(s, p).size());
    }

    /** status 0 adds a reply (to replyCustomerId when given), status 1 deletes replyId. */
    static JsonObject reply(Call c) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        Store.Post p = post(c, c.str("id"));
        String replyId;
        int gain = 0;
        if ("1".equals(c.str("status"))) {
            Store.Reply r = null;
            for (Store.Reply x : s.replies) {
                if (x.id.equals(c.str("replyId")) && x.postId.equals(p.id) && !x.deleted) {
                    r = x;
                }
            }
            if (r == null) {
                throw new Refusal(REFUSED, "该回复不存在或已被删除");
            }
            if (!r.customerId.equals(me.id) && !p.customerId.equals(me.id)) {
                throw new Refusal(REFUSED, "只能删除自己的回复");
            }
            r.deleted = true;
            replyId = r.id;
        } else {
            if (c.str("content").isEmpty() && c.str("thumbnail").isEmpty()) {
                throw new Refusal(REFUSED, "回复内容不能为空");
            }
            Store.Reply r = new Store.Reply();
            r.id = s.newId();
            r.postId = p.id;
            r.kind = p.kind;
            r.customerId = me.id;
            r.replyCustomerId = c.str("replyCustomerId");
            r.content = c.str("content");
            r.thumbnail = c.str("thumbnail");
            r.createdTime = Store.now();
            s.replies.add(r);
            replyId = r.id;
            gain = s.award(me, "1");
        }
        return obj("id", p.id, "replyId", replyId, "replyCount", Views.repliesOf(s, p).size(),
                "remainExperience", me.experience, "experience", gain > 0 ? String.valueOf(gain) : "");
    }

    /** A new post of my community; publishing counts for the day's publish mission. */
    static JsonObject add(Call c, int kind, String sortType) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        // A shared card (coupon, vote, quiz...) may come with its extras only.
        if (c.str("content").isEmpty() && c.str("thumbnail").isEmpty() && c.str("extras").isEmpty()) {
            throw new Refusal(REFUSED, "发布内容不能为空");
        }
        Store.Post p = new Store.Post();
        p.id = s.newId();
        p.kind = kind;
        p.customerId = me.id;
        p.communityId = me.communityId;
        p.sortType = sortType;
        p.createdTime = Store.now();
        p.updatedTime = p.createdTime;
        if (kind == Store.TOPIC) {
            p.groupId = c.need("groupId", "群组");
            if (s.member(p.groupId, me.id) == null) {
                throw new Refusal(REFUSED, "你不是该群成员");
            }
        }
        fill(c, p);
        s.posts.put(p.id, p);
        int gain = s.award(me, "2");
        String key = kind == Store.IDLE ? "idleId" : kind == Store.TOPIC ? "topicId" : "activityId";
        return obj(key, p.id, "id", p.id, "experience", gain > 0 ? String.valueOf(gain) : "",
                "remainExperience", me.experience, "message", "发布成功");
    }

    /** Copies the post fields a request carries. */
    static void fill(Call c, Store.Post p) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String k : new String[] {"content", "thumbnail", "title", "originalPrice", "currentPrice"}) {
            if (c.p.containsKey(k)) {
                fields.put(k, c.str(k));
            }
        }
        p.content = fields.getOrDefault("content", p.content);
        p.thumbnail = fields.getOrDefault("thumbnail", p.thumbnail);
        p.title = fields.getOrDefault("title", p.title);
        p.originalPrice = fields.getOrDefault("originalPrice", p.originalPrice);
        p.currentPrice = fields.getOrDefault("currentPrice", p.currentPrice);
        for (String[] e : EXTRA) {
            if (c.p.containsKey(e[0])) {
                String v = c.str(e[0]);
                p.extra.put(e[1], INT_FIELDS.contains(e[1]) && !v.matches("-?\\d+") ? "0" : v);
            }
        }
    }

    static JsonObject update(Call c, String idKey) throws Refusal {
        Store.Customer me = c.me();
        Store.Post p = own(c, me, idKey);
        fill(c, p);
        if (p.kind == Store.IDLE && c.p.containsKey("type")) {
            p.sortType = c.str("type");
        }
        if (c.p.containsKey("status")) {
            p.status = c.str("status");
        }
        p.updatedTime = Store.now();
        return obj(idKey, p.id, "updatedTime", p.updatedTime);
    }

    static JsonObject delete(Call c, String idKey) throws Refusal {
        Store.Customer me = c.me();
        Store.Post p = own(c, me, idKey);
        p.deleted = true;
        c.s.attentions.removeIf(a -> a.endsWith("/" + p.id));
        return obj(idKey, p.id, "deleted", "1");
    }

    /** status 0 follows typeId, status 1 stops following it. */
    static JsonObject attention(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Post p = post(c, c.str("typeId"));
        String key = me.id + "/" + p.id;
        if ("1".equals(c.str("status"))) {
            c.s.attentions.remove(key);
        } else {
            c.s.attentions.add(key);
        }
        return obj("typeId", p.id, "myAttentionFlag", c.s.attentions.contains(key) ? "1" : "0");
    }

    static JsonObject attentionList(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<Store.Post> found = new ArrayList<>();
        for (String a : c.s.attentions) {
            Store.Post p = a.startsWith(me.id + "/") ? c.s.posts.get(a.substring(a.indexOf('/') + 1)) : null;
            if (p != null && visible(c.s, me, p)) {
                found.add(p);
            }
        }
        Collections.reverse(found);
        return c.page(items(c.s, me, found), "activityList");
    }

    /** My replies, newest first, each with the post it answers (flag 1 idle item, 2 topic). */
    static JsonObject myReplies(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = c.s.replies.size() - 1; i >= 0; i--) {
            Store.Reply r = c.s.replies.get(i);
            Store.Post p = c.s.posts.get(r.postId);
            if (r.customerId.equals(me.id) && !r.deleted && p != null && !p.deleted) {
                rows.add(obj("id", p.id, "flag", p.kind == Store.IDLE ? "1" : "2", "customerId", me.id,
                        "nickname", me.nickName, "createdtime", r.createdTime, "replyContent", r.content,
                        "content", p.content, "thumbnail", p.thumbnail));
            }
        }
        return c.page(rows, "replyRelationShipList");
    }

    static JsonObject myReplyRows(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Reply r : c.s.replies) {
            if (r.customerId.equals(me.id) && !r.deleted) {
                rows.add(Views.reply(c.s, r));
            }
        }
        Collections.reverse(rows);
        return c.page(rows, "replyList");
    }

    /**
     * What others did to my activities and idle items, newest first: flag 1 a reply and 2 a like
     * on an activity, 3 a reply and 4 a like on an idle item.
     */
    static JsonObject relateMe(Call c) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        List<Object[]> events = new ArrayList<>();
        for (Store.Reply r : s.replies) {
            Store.Post p = s.posts.get(r.postId);
            if (!r.deleted && p != null && !p.deleted && !r.customerId.equals(me.id) && p.kind != Store.TOPIC
                    && (p.customerId.equals(me.id) || r.replyCustomerId.equals(me.id))) {
                events.add(new Object[] {r.createdTime, p, r.customerId, r.content, p.kind == Store.IDLE ? "3" : "1"});
            }
        }
        for (Store.Agree a : s.agrees) {
            Store.Post p = s.posts.get(a.postId);
            if (p != null && !p.deleted && p.customerId.equals(me.id) && !a.customerId.equals(me.id) && p.kind != Store.TOPIC) {
                events.add(new Object[] {a.createdTime, p, a.customerId, "", p.kind == Store.IDLE ? "4" : "2"});
            }
        }
        events.sort((x, y) -> ((String) y[0]).compareTo((String) x[0]));
        List<JsonObject> rows = new ArrayList<>();
        for (Object[] e : events) {
            Store.Post p = (Store.Post) e[1];
            Store.Customer by = s.customer((String) e[2]);
            rows.add(obj("id", p.id, "flag", e[4], "customerId", e[2], "nickName", by == null ? "" : by.nickName,
                    "nickNameAlloc", by == null ? "" : by.nickNameAlloc, "createdTime", e[0], "replyContent", e[3],
                    "content", p.content, "thumbnail", p.thumbnail));
        }
        return c.page(rows, "relationShipList");
    }

    static JsonObject report(Call c) throws Refusal {
        Store.Customer me = c.me();
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", c.s.newId());
        r.put("customerId", me.id);
        r.put("type", c.str("type"));
        r.put("content", c.need("content", "举报原因"));
        r.put("typeId", c.str("typeId"));
        r.put("createdTime", Store.now());
        c.s.reports.add(r);
        return obj("reportId", r.get("id"), "typeId", r.get("typeId"));
    }
}
