// Part of the replacement API server (stands in for the app's unreachable backend): friends,
// black and shield lists, groups and their members, and mutes.
package replacement.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import replacement.api.Api.Call;
import replacement.api.Api.Endpoint;
import replacement.api.Api.Refusal;

import static replacement.api.Api.REFUSED;
import static replacement.api.Api.obj;
import static replacement.api.Api.put;

final class SocialApi {
    private SocialApi() {
    }

    static void install(Map<String, Endpoint> m) {
        m.put("friend_list", SocialApi::friendList);
        m.put("searchFriends", SocialApi::searchFriends);
        m.put("friendAdd", SocialApi::friendAdd);
        m.put("friendUpdate", SocialApi::friendUpdate);
        m.put("friendUpdate_remark", SocialApi::friendUpdate);
        m.put("friendDelete", SocialApi::friendDelete);
        m.put("addBlackList", c -> shield(c, true));
        m.put("cancelBlackList", c -> shield(c, false));
        m.put("findBlackList", SocialApi::shieldList);
        m.put("group_list", SocialApi::groupList);
        m.put("group_memberList", SocialApi::memberList);
        m.put("groupDetail", c -> {
            Store.Customer me = c.me();
            Store.Group g = group(c, c.str("groupId"));
            return obj("groupId", g.id, "object", Views.group(c.s, g, me));
        });
        m.put("groupAdd", SocialApi::groupAdd);
        m.put("groupUpdate", SocialApi::groupUpdate);
        m.put("groupDelete", SocialApi::groupDelete);
        m.put("groupAddMember", SocialApi::addMember);
        m.put("addMemberBatch", SocialApi::addMembers);
        m.put("groupSearch", SocialApi::groupSearch);
        m.put("groupRecommend", SocialApi::groupRecommend);
        m.put("groupUpdateMember", SocialApi::updateMember);
        m.put("groupDeleteMember", SocialApi::deleteMember);
        m.put("groupLeave", SocialApi::leave);
        m.put("IsGroup", c -> {
            Store.Customer me = c.me();
            for (Store.Group g : c.s.groups.values()) {
                if (g.creatorId.equals(me.id) && !Store.FIXED_GROUP.equals(g.type)) {
                    return obj("groupId", g.id, "groupName", g.name);
                }
            }
            return obj("groupId", "", "groupName", "");
        });
        m.put("groupHeroMessage", c -> {
            Store.Group g = group(c, c.str("groupId"));
            Store.Customer hero = c.s.customer(g.creatorId);
            return obj("groupId", g.id, "groupHeroId", g.creatorId, "groupHeroPhone", hero == null ? "" : hero.phone);
        });
        m.put("authorize", c -> {
            Store.Customer me = c.me();
            Store.Community here = c.s.communityOf(me);
            boolean guest = Store.GUEST_ID.equals(me.id);
            return obj("cityGroupAuth", !guest && here != null && c.s.member(here.cityGroupId, me.id) != null,
                    "communityGroupAuth", !guest && here != null && c.s.member(here.communityGroupId, me.id) != null);
        });
        m.put("forbidChatcheck", c -> {
            Store.Customer me = c.me();
            Store.Group g = group(c, c.str("groupId"));
            return obj("groupId", g.id, "forbidChatStatus", muted(c.s, g.id).contains(me.id) ? "1" : "0");
        });
        m.put("forbidChatlist", SocialApi::muteList);
        m.put("forbidChatadd", c -> mute(c, true));
        m.put("forbidChatdelete", c -> mute(c, false));
    }

    // ---- friends

    static JsonObject friendRow(Store s, Store.Friend f) {
        Store.Customer u = s.customer(f.friendId);
        JsonObject o = Views.person(u);
        put(o, "customerId", f.ownerId);
        put(o, "customerMemberId", f.id);
        put(o, "remarkName", f.remarkName);
        put(o, "status", f.status);
        return o;
    }

    static JsonObject friendList(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Friend f : c.s.friends) {
            if (f.ownerId.equals(me.id) && c.s.customer(f.friendId) != null) {
                rows.add(friendRow(c.s, f));
            }
        }
        return c.page(rows, "friendList");
    }

    /** Customers whose phone is the text, or whose nickname contains it. */
    static JsonObject searchFriends(Call c) throws Refusal {
        Store.Customer me = c.me();
        String q = c.need("nickNameOrPhone", "昵称或手机号");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Customer u : c.s.customers.values()) {
            if (u == me || Store.GUEST_ID.equals(u.id) || !(q.equals(u.phone) || u.nickName.contains(q) || u.nickNameAlloc.contains(q))) {
                continue;
            }
            Store.Community m = c.s.communityOf(u);
            rows.add(obj("customerId", u.id, "nickName", u.nickName, "name", u.nickNameAlloc, "gender", u.gender,
                    "age", Views.age(u), "motto", u.motto, "city", m == null ? "" : m.city,
                    "address", m == null ? "" : m.name, "longitude", u.longitude, "latitude", u.latitude));
        }
        return c.page(rows, "searchList");
    }

    static Store.Friend link(Store s, String owner, String friend) {
        Store.Friend f = s.friendRow(owner, friend);
        if (f == null) {
            f = new Store.Friend();
            f.id = s.newId();
            f.ownerId = owner;
            f.friendId = friend;
            f.createdTime = Store.now();
            s.friends.add(f);
        }
        return f;
    }

    /** Makes the two customers friends (an accepted request); answers the friend's names. */
    static JsonObject friendAdd(Call c) throws Refusal {
        Store.Customer me = c.me(), u = c.customer(c.str("friendId"));
        if (u == me) {
            throw new Refusal(REFUSED, "不能添加自己为好友");
        }
        if (Store.GUEST_ID.equals(me.id) || Store.GUEST_ID.equals(u.id)) {
            throw new Refusal(REFUSED, "游客不能添加好友，请先注册");
        }
        Store.Friend f = link(c.s, me.id, u.id);
        link(c.s, u.id, me.id);
        return obj("customerMemberId", f.id, "friendInfo", obj("friendId", u.id, "nickName", u.nickName,
                "nickNameAlloc", u.nickNameAlloc, "customerMemberId", f.id));
    }

    static Store.Friend myRow(Call c, Store.Customer me) throws Refusal {
        for (Store.Friend f : c.s.friends) {
            if (f.id.equals(c.str("customerMemberId")) && f.ownerId.equals(me.id)) {
                return f;
            }
        }
        throw new Refusal(REFUSED, "该好友不存在");
    }

    /** Changes my side of a friendship: status 1 blacks the friend out, 0 restores; remarkName renames. */
    static JsonObject friendUpdate(Call c) throws Refusal {
        Store.Friend f = myRow(c, c.me());
        if (c.p.containsKey("status")) {
            f.status = "1".equals(c.str("status")) ? "1" : "0";
        }
        if (c.p.containsKey("remarkName")) {
            f.remarkName = c.str("remarkName");
        }
        return obj("customerMemberId", f.id, "friendId", f.friendId, "status", f.status, "remarkName", f.remarkName);
    }

    static JsonObject friendDelete(Call c) throws Refusal {
        Store.Friend f = myRow(c, c.me());
        c.s.friends.removeIf(x -> x.ownerId.equals(f.ownerId) && x.friendId.equals(f.friendId)
                || x.ownerId.equals(f.friendId) && x.friendId.equals(f.ownerId));
        return obj("customerMemberId", f.id, "friendId", f.friendId);
    }

    // ---- shields: I no longer see their posts

    static JsonObject shield(Call c, boolean on) throws Refusal {
        Store.Customer me = c.me(), u = c.customer(c.str("shieldCustomerId"));
        if (u == me) {
            throw new Refusal(REFUSED, "不能屏蔽自己");
        }
        Set<String> set = c.s.shieldsOf(me.id);
        if (on) {
            set.add(u.id);
        } else {
            set.remove(u.id);
        }
        return obj("shieldCustomerId", u.id, "shield", set.contains(u.id) ? "1" : "0");
    }

    static JsonObject shieldList(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (String id : c.s.shieldsOf(me.id)) {
            Store.Customer u = c.s.customer(id);
            if (u != null) {
                JsonObject o = Views.person(u);
                put(o, "shieldCustomerId", u.id);
                rows.add(o);
            }
        }
        return c.page(rows, "blists");
    }

    // ---- groups

    static Store.Group group(Call c, String id) throws Refusal {
        Store.Group g = c.s.groups.get(id);
        if (g == null) {
            throw new Refusal(REFUSED, "该群不存在或已解散");
        }
        return g;
    }

    static Store.Group owned(Call c, Store.Customer me) throws Refusal {
        Store.Group g = group(c, c.str("groupId"));
        if (!g.creatorId.equals(me.id)) {
            throw new Refusal(REFUSED, "只有群主可以进行此操作");
        }
        return g;
    }

    static JsonObject groupList(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> fixed = new ArrayList<>(), rows = new ArrayList<>();
        for (Store.Group g : c.s.groups.values()) {
            if (c.s.member(g.id, me.id) != null) {
                (Store.FIXED_GROUP.equals(g.type) ? fixed : rows).add(Views.group(c.s, g, me));
            }
        }
        fixed.addAll(rows);
        return c.page(fixed, "groupList");
    }

    static JsonObject memberList(Call c) throws Refusal {
        c.me();
        Store.Group g = group(c, c.str("groupId"));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Member m : c.s.members) {
            if (m.groupId.equals(g.id) && c.s.customer(m.customerId) != null) {
                rows.add(Views.member(c.s, m));
            }
        }
        JsonObject o = c.page(rows, "groupMemberList");
        put(o, "groupId", g.id);
        return o;
    }

    static JsonObject groupAdd(Call c) throws Refusal {
        Store.Customer me = c.me();
        if (Store.GUEST_ID.equals(me.id)) {
            throw new Refusal(REFUSED, "游客不能创建群，请先注册");
        }
        String name = c.need("name", "群名称");
        Store.Group g = c.s.newGroup(name, "0".equals(me.type) ? Store.NEIGHBOUR_GROUP : Store.MERCHANT_GROUP,
                me.id, me.communityId, c.str("summary"));
        g.marks = c.str("marks");
        g.icon = c.str("icon");
        return obj("groupId", g.id, "groupName", g.name);
    }

    static JsonObject groupUpdate(Call c) throws Refusal {
        Store.Group g = owned(c, c.me());
        if (!c.str("name").isEmpty()) {
            g.name = c.str("name");
        }
        g.summary = c.p.containsKey("summary") ? c.str("summary") : g.summary;
        g.marks = c.p.containsKey("marks") ? c.str("marks") : g.marks;
        g.rules = c.p.containsKey("rules") ? c.str("rules") : g.rules;
        g.status = c.str("status").isEmpty() ? g.status : c.str("status");
        g.updatedTime = Store.now();
        return obj("groupId", g.id, "updatedTime", g.updatedTime);
    }

    static JsonObject groupDelete(Call c) throws Refusal {
        Store.Group g = owned(c, c.me());
        c.s.groups.remove(g.id);
        c.s.members.removeIf(m -> m.groupId.equals(g.id));
        c.s.mutes.remove(g.id);
        return obj("groupId", g.id, "deleted", "1");
    }

    /** The creator adds anyone (an accepted join request); anyone else may add only themself. */
    static JsonObject addMember(Call c) throws Refusal {
        Store.Customer me = c.me(), u = c.customer(c.str("customerId"));
        Store.Group g = group(c, c.str("groupId"));
        if (Store.FIXED_GROUP.equals(g.type)) {
            throw new Refusal(REFUSED, "同城群和小区群按所在小区自动加入");
        }
        if (!g.creatorId.equals(me.id) && u != me) {
            throw new Refusal(REFUSED, "只有群主可以添加其他成员");
        }
        if (Store.GUEST_ID.equals(u.id)) {
            throw new Refusal(REFUSED, "游客不能加入群，请先注册");
        }
        c.s.addMember(g.id, u.id);
        return obj("groupId", g.id, "customerId", u.id, "groupMemberCount", c.s.membersOf(g.id).size());
    }

    /** A member brings in the listed customers ("a,b,c"). */
    static JsonObject addMembers(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Group g = group(c, c.str("groupId"));
        if (c.s.member(g.id, me.id) == null || Store.FIXED_GROUP.equals(g.type)) {
            throw new Refusal(REFUSED, "你不能邀请成员加入该群");
        }
        int added = 0;
        for (String id : Api.split(c.need("customerIds", "成员"))) {
            if (c.s.customer(id) != null && !Store.GUEST_ID.equals(id) && c.s.member(g.id, id) == null) {
                c.s.addMember(g.id, id);
                added++;
            }
        }
        return obj("groupId", g.id, "added", added, "groupMemberCount", c.s.membersOf(g.id).size());
    }

    static long groupDistance(Store s, Store.Group g, Store.Customer me) {
        Store.Community m = s.communities.get(g.communityId), here = s.communityOf(me);
        return m == null || here == null ? 0 : Store.distance(here.longitude, here.latitude, m.longitude, m.latitude);
    }

    static boolean inMyCity(Store s, Store.Group g, Store.Customer me) {
        Store.Community m = s.communities.get(g.communityId), here = s.communityOf(me);
        return m != null && here != null && m.city.equals(here.city);
    }

    /** Groups of a type (1 neighbour groups, 2 merchant teams) by name; nearbyFlag 1: my city, nearest first. */
    static JsonObject groupSearch(Call c) throws Refusal {
        Store.Customer me = c.me();
        boolean nearby = "1".equals(c.str("nearbyFlag"));
        List<Store.Group> found = new ArrayList<>();
        for (Store.Group g : c.s.groups.values()) {
            if (g.type.equals(c.str("type")) && g.name.contains(c.str("name")) && (!nearby || inMyCity(c.s, g, me))) {
                found.add(g);
            }
        }
        if (nearby) {
            found.sort((a, b) -> Long.compare(groupDistance(c.s, a, me), groupDistance(c.s, b, me)));
        } else {
            found.sort((a, b) -> c.s.membersOf(b.id).size() - c.s.membersOf(a.id).size());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Group g : found) {
            rows.add(Views.group(c.s, g, me));
        }
        return c.page(rows, "searchList");
    }

    /** Groups of my city I am not in, by name, those sharing most of my tags first. */
    static JsonObject groupRecommend(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<String> tags = Api.split(me.tags);
        List<Store.Group> found = new ArrayList<>();
        for (Store.Group g : c.s.groups.values()) {
            if (!Store.FIXED_GROUP.equals(g.type) && c.s.member(g.id, me.id) == null && inMyCity(c.s, g, me)
                    && g.name.contains(c.str("name"))) {
                found.add(g);
            }
        }
        found.sort((a, b) -> {
            int t = shared(tags, b) - shared(tags, a);
            return t != 0 ? t : c.s.membersOf(b.id).size() - c.s.membersOf(a.id).size();
        });
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Group g : found) {
            rows.add(Views.group(c.s, g, me));
        }
        return c.page(rows, "searchList");
    }

    static int shared(List<String> tags, Store.Group g) {
        int n = 0;
        for (String m : Api.split(g.marks)) {
            if (tags.contains(m)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject updateMember(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Member m = c.s.member(group(c, c.str("groupId")).id, me.id);
        if (m == null) {
            throw new Refusal(REFUSED, "你不是该群成员");
        }
        if (c.p.containsKey("customerNickName")) {
            m.groupNickName = c.str("customerNickName");
        }
        if (c.p.containsKey("disturb")) {
            m.disturb = "1".equals(c.str("disturb")) ? "1" : "0";
        }
        return obj("groupId", m.groupId, "groupMemberId", m.id, "customerNickName", m.groupNickName, "disturb", m.disturb);
    }

    /** The creator removes a member, or a member removes their own membership. */
    static JsonObject deleteMember(Call c) throws Refusal {
        Store.Customer me = c.me();
        for (Store.Member m : c.s.members) {
            if (m.id.equals(c.str("groupMemberId"))) {
                Store.Group g = c.s.groups.get(m.groupId);
                if (g == null || !(g.creatorId.equals(me.id) || m.customerId.equals(me.id)) || m.customerId.equals(g.creatorId)
                        || Store.FIXED_GROUP.equals(g.type)) {
                    throw new Refusal(REFUSED, "不能移除该成员");
                }
                c.s.members.remove(m);
                return obj("groupId", g.id, "customerId", m.customerId, "groupMemberCount", c.s.membersOf(g.id).size());
            }
        }
        throw new Refusal(REFUSED, "该成员不存在");
    }

    static JsonObject leave(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Group g = group(c, c.str("groupId"));
        if (Store.FIXED_GROUP.equals(g.type)) {
            throw new Refusal(REFUSED, "同城群和小区群不能退出");
        }
        if (g.creatorId.equals(me.id)) {
            throw new Refusal(REFUSED, "群主不能退出，请解散该群");
        }
        if (!c.s.members.removeIf(m -> m.groupId.equals(g.id) && m.customerId.equals(me.id))) {
            throw new Refusal(REFUSED, "你不是该群成员");
        }
        return obj("groupId", g.id, "groupMemberCount", c.s.membersOf(g.id).size());
    }

    // ---- mutes

    static Set<String> muted(Store s, String groupId) {
        return s.mutes.computeIfAbsent(groupId, k -> new java.util.LinkedHashSet<>());
    }

    /** Every member, each with forbidChatStatus "1" (muted) or "0": BannedListActivity ticks the muted ones. */
    static JsonObject muteList(Call c) throws Refusal {
        c.me();
        Store.Group g = group(c, c.str("groupId"));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Member m : c.s.members) {
            if (m.groupId.equals(g.id) && c.s.customer(m.customerId) != null) {
                JsonObject o = Views.member(c.s, m);
                put(o, "forbidChatStatus", muted(c.s, g.id).contains(m.customerId) ? "1" : "0");
                rows.add(o);
            }
        }
        JsonObject o = c.page(rows, "forbidChatList");
        put(o, "groupId", g.id);
        return o;
    }

    static JsonObject mute(Call c, boolean on) throws Refusal {
        Store.Group g = owned(c, c.me());
        Store.Member m = c.s.member(g.id, c.str("customerId"));
        if (m == null || m.customerId.equals(g.creatorId)) {
            throw new Refusal(REFUSED, "不能对该成员禁言");
        }
        if (on) {
            muted(c.s, g.id).add(m.customerId);
        } else {
            muted(c.s, g.id).remove(m.customerId);
        }
        return obj("groupId", g.id, "customerId", m.customerId, "forbidChatStatus", on ? "1" : "0");
    }
}
