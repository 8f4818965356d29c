// Part of the replacement API server (stands in for the app's unreachable backend): the JSON
// shapes of its state, with the field names of the app's beans (UserInfo, NeighbourShopBean.ItemBean,
// TopicDetail, IdleDetail, TopicReplyL, Group, GroupMember, Gift, ...).
package replacement.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static replacement.api.Api.array;
import static replacement.api.Api.obj;
import static replacement.api.Api.put;

final class Views {
    private Views() {
    }

    static int age(Store.Customer c) {
        try {
            return Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(c.birthDay.substring(0, 4)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Share of the profile filled in, as "0.67". */
    static String probability(Store.Customer c) {
        String[] fields = {c.nickName, c.gender, c.birthDay, c.career, c.motto, c.email, c.address, c.tags};
        int filled = c.photos.isEmpty() ? 0 : 1;
        for (String f : fields) {
            if (f != null && !f.isEmpty()) {
                filled++;
            }
        }
        return String.format("%.2f", filled / (double) (fields.length + 1));
    }

    static int count(Store s, String customerId, int kind) {
        int n = 0;
        for (Store.Post p : s.posts.values()) {
            if (!p.deleted && p.kind == kind && p.customerId.equals(customerId)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject userInfo(Store s, Store.Customer c) {
        Store.Community m = s.communityOf(c);
        int replies = 0, attentions = 0, invites = 0;
        for (Store.Reply r : s.replies) {
            if (!r.deleted && r.customerId.equals(c.id)) {
                replies++;
            }
        }
        for (String a : s.attentions) {
            if (a.startsWith(c.id + "/")) {
                attentions++;
            }
        }
        for (Store.Invite i : s.invites) {
            if (i.inviterId.equals(c.id)) {
                invites++;
            }
        }
        return obj("customerId", c.id, "nickName", c.nickName, "nickNameAlloc", c.nickNameAlloc,
                "name", m == null ? "" : m.name, "type", c.type, "level", Store.level(c.experience),
                "uniqueCode", uniqueCode(c), "communityId", c.communityId, "neighborhoodId", c.communityId,
                "neighborhoodName", m == null ? "" : m.name, "cityGroupId", m == null ? "" : m.cityGroupId,
                "communityGroupId", m == null ? "" : m.communityGroupId, "gender", c.gender,
                "birthDay", c.birthDay, "career", c.career, "motto", c.motto, "tags", c.tags, "email", c.email,
                "address", c.address, "location", m == null ? "" : m.city + m.name, "longitude", c.longitude,
                "latitude", c.latitude, "channel", c.channel, "experience", c.experience, "gold", c.gold,
                "publishCount", count(s, c.id, Store.ACTIVITY), "replyCount", replies,
                "idleCount", count(s, c.id, Store.IDLE), "attentionCount", attentions, "inviteCount", invites,
                "qrCode", "bdhubmth" + c.id, "shareUrl", s.fileUrl.replace("/oss/", "/web/") + "invite?uniqueCode=" + uniqueCode(c),
                "probability", probability(c), "quota", Store.QUOTA);
    }

    static String uniqueCode(Store.Customer c) {
        return Store.md5("unique:" + c.id).substring(0, 12);
    }

    /** People fields: customerId and friendId both name the person. */
    static JsonObject person(Store.Customer c) {
        return obj("customerId", c.id, "friendId", c.id, "nickName", c.nickName, "nickNameAlloc", c.nickNameAlloc,
                "remarkName", "", "gender", c.gender, "age", age(c), "motto", c.motto, "level", Store.level(c.experience),
                "type", c.type);
    }

    // ---- posts

    static String myAgreeId(Store s, Store.Customer viewer, Store.Post p) {
        for (Store.Agree a : s.agrees) {
            if (a.postId.equals(p.id) && viewer != null && a.customerId.equals(viewer.id)) {
                return a.id;
            }
        }
        return "0";
    }

    static List<Store.Agree> agreesOf(Store s, Store.Post p) {
        List<Store.Agree> out = new ArrayList<>();
        for (Store.Agree a : s.agrees) {
            if (a.postId.equals(p.id)) {
                out.add(a);
            }
        }
        return out;
    }

    static List<Store.Reply> repliesOf(Store s, Store.Post p) {
        List<Store.Reply> out = new ArrayList<>();
        for (Store.Reply r : s.replies) {
            if (!r.deleted && r.postId.equals(p.id)) {
                out.add(r);
            }
        }
        return out;
    }

    /** A reply with the fields of TopicReplyL and IdleReply. */
    static JsonObject reply(Store s, Store.Reply r) {
        Store.Customer by = s.customer(r.customerId), to = s.customer(r.replyCustomerId);
        return obj("replyId", r.id, "customerId", r.customerId, "nickName", by == null ? "" : by.nickName,
                "nickNameAlloc", by == null ? "" : by.nickNameAlloc, "content", r.content, "thumbnail", r.thumbnail,
                "replyCustomerId", r.replyCustomerId, "replyNickName", to == null ? "" : to.nickName,
                "replyNickNameAlloc", to == null ? "" : to.nickNameAlloc, "createdTime", r.createdTime);
    }

    static List<JsonObject> replies(Store s, Store.Post p) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Reply r : repliesOf(s, p)) {
            out.add(reply(s, r));
        }
        return out;
    }

    /** The fields every shape of a post shares. */
    private static JsonObject base(Store s, Store.Customer viewer, Store.Post p) {
        Store.Customer by = s.customer(p.customerId);
        Store.Community m = s.communities.get(p.communityId);
        Store.Community here = viewer == null ? null : s.communityOf(viewer);
        long distance = m == null || here == null ? 0 : Store.distance(here.longitude, here.latitude, m.longitude, m.latitude);
        JsonObject o = obj("createdCustomerId", p.customerId, "nickName", by == null ? "" : by.nickName,
                "nickNameAlloc", by == null ? "" : by.nickNameAlloc, "customerType", by == null ? "0" : by.type,
                "level", by == null ? "1" : Store.level(by.experience), "name", m == null ? "" : m.name,
                "communityId", p.communityId, "city", m == null ? "" : m.city, "address", m == null ? "" : m.address,
                "longitude", m == null ? "" : m.longitude, "latitude", m == null ? "" : m.latitude, "distance", distance,
                "content", p.content, "thumbnail", p.thumbnail, "title", p.title, "sortType", p.sortType,
                "sortTypeId", p.sortType, "type", p.kind, "status", p.status, "readCount", p.readCount,
                "createdTime", p.createdTime, "updatedTime", p.updatedTime, "agreeCount", agreesOf(s, p).size(),
                "replyCount", repliesOf(s, p).size(), "myAgreeId", myAgreeId(s, viewer, p),
                "myAttentionFlag", viewer != null && s.attentions.contains(viewer.id + "/" + p.id) ? "1" : "0",
                "currentPrice", p.currentPrice, "originalPrice", p.originalPrice, "communityName", m == null ? "" : m.name);
        put(o, p.kind == Store.IDLE ? "idleId" : p.kind == Store.TOPIC ? "topicId" : "activityId", p.id);
        if (p.kind == Store.TOPIC) {
            put(o, "groupId", p.groupId);
        }
        return o;
    }

    /** A post in a list (ItemBean, Event, Ectivity, NearbyIdle, Idle): agrees and replies as JSON text. */
    static JsonObject item(Store s, Store.Customer viewer, Store.Post p) {
        JsonObject o = base(s, viewer, p);
        List<JsonObject> agrees = new ArrayList<>();
        for (Store.Agree a : agreesOf(s, p)) {
            Store.Customer by = s.customer(a.customerId);
            agrees.add(obj("customerId", a.customerId, "nickName", by == null ? "" : by.nickName,
                    "nickNameAlloc", by == null ? "" : by.nickNameAlloc));
        }
        put(o, "id", p.id);
        put(o, "agreeList", array(agrees).toString());
        put(o, "replyList", array(replies(s, p)).toString());
        put(o, "pageReplyIndex", "1");
        put(o, "pageReplySize", "10");
        for (String k : new String[] {"limitation", "expandStatus", "shareSequence", "expandReplyCount", "expandPartakeCount"}) {
            put(o, k, "0");
        }
        for (Map.Entry<String, String> e : p.extra.entrySet()) {
            put(o, e.getKey(), e.getValue());
        }
        return o;
    }

    /** A post with its agrees and one page of replies as arrays (TopicDetail, IdleDetail). */
    static JsonObject detail(Store s, Store.Customer viewer, Store.Post p, Api.Call c) {
        JsonObject o = base(s, viewer, p);
        List<JsonObject> agrees = new ArrayList<>();
        for (Store.Agree a : agreesOf(s, p)) {
            Store.Customer by = s.customer(a.customerId);
            agrees.add(obj("activityAgreeId", a.id, "idleAgreeId", a.id, "createdCustomerId", a.customerId,
                    "nickName", by == null ? "" : by.nickName, "nickNameAlloc", by == null ? "" : by.nickNameAlloc,
                    "createdTime", a.createdTime));
        }
        JsonObject page = c.page(replies(s, p), "replyList");
        put(o, "agreeList", array(agrees));
        put(o, "replyList", page.get("replyList"));
        put(o, "pageIndex", page.get("pageIndex"));
        put(o, "pageSize", page.get("pageSize"));
        return o;
    }

    // ---- groups

    static JsonObject group(Store s, Store.Group g) {
        Store.Customer by = s.customer(g.creatorId);
        Store.Community m = s.communities.get(g.communityId);
        return obj("groupId", g.id, "groupName", g.name, "name", g.name, "summary", g.summary, "marks", g.marks,
                "icon", g.icon, "rules", g.rules, "type", g.type, "status", g.status,
                "fixedDisplay", Store.FIXED_GROUP.equals(g.type) ? "1" : "0",
                "createdCustomerId", g.creatorId, "createdCustomerName", by == null ? "" : by.nickName,
                "createdCustomerNameAlloc", by == null ? "" : by.nickNameAlloc,
                "nickNameAlloc", by == null ? "" : by.nickNameAlloc, "groupMemberCount", s.membersOf(g.id).size(),
                "city", m == null ? "" : m.city, "address", m == null ? "" : m.address,
                "longitude", m == null ? "" : m.longitude, "latitude", m == null ? "" : m.latitude,
                "createdTime", g.createdTime, "updatedTime", g.updatedTime);
    }

    /** A group as seen by a viewer: its membership settings and distance added. */
    static JsonObject group(Store s, Store.Group g, Store.Customer viewer) {
        JsonObject o = group(s, g);
        Store.Member me = viewer == null ? null : s.member(g.id, viewer.id);
        Store.Community m = s.communities.get(g.communityId), here = viewer == null ? null : s.communityOf(viewer);
        put(o, "disturb", me == null ? "0" : me.disturb);
        put(o, "receiveStatus", me == null ? "0" : "1");
        put(o, "distance", m == null || here == null ? 0 : Store.distance(here.longitude, here.latitude, m.longitude, m.latitude));
        return o;
    }

    static JsonObject member(Store s, Store.Member m) {
        Store.Customer c = s.customer(m.customerId);
        JsonObject o = person(c);
        put(o, "groupId", m.groupId);
        if (!m.groupNickName.isEmpty()) {
            put(o, "nickName", m.groupNickName);
        }
        return o;
    }

    // ---- vouchers

    static JsonObject gift(Store.Gift g) {
        return obj("giftsId", g.id, "serialNumber", g.serialNumber, "amount", g.amount,
                "password", g.password, "status", g.status,
                "scratchFlag", g.scratchFlag, "createdTime", g.createdTime, "bindedTime", g.bindedTime,
                "expirationTime", g.expirationTime);
    }
}
