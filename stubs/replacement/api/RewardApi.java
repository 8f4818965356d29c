// Part of the replacement API server (stands in for the app's unreachable backend): sign-ins,
// experience and missions, gold and its exchanges, vouchers (list, transfer, scratch, shake draws,
// the lottery page) and invitations.
package replacement.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import replacement.api.Api.Call;
import replacement.api.Api.Endpoint;
import replacement.api.Api.Refusal;

import static replacement.api.Api.REFUSED;
import static replacement.api.Api.obj;
import static replacement.api.Api.put;

final class RewardApi {
    static final String NO_GOLD = "3010", NO_DRAWS = "3011", SCRATCHED = "3024";
    /** Gift log types: 0 won or exchanged, 1 given to a friend, 2 received from a friend. */
    static final String WON = "0", GIVEN = "1", RECEIVED = "2";
    static final int VOUCHER_DAYS = 30;

    private RewardApi() {
    }

    static void install(Map<String, Endpoint> m) {
        m.put("signDetail", RewardApi::signDetail);
        m.put("sign", RewardApi::sign);
        m.put("getExpertDetail", RewardApi::expertDetail);
        m.put("topExperience", RewardApi::ranking);
        m.put("goldRecordList", RewardApi::goldRecords);
        m.put("goldExchange_list", c -> {
            c.me();
            List<JsonObject> rows = new ArrayList<>();
            for (Store.GoldConfig g : c.s.goldConfigs.values()) {
                rows.add(obj("goldExchangeConfigId", g.id, "type", g.type, "value", g.value, "gold", g.gold,
                        "count", g.count, "filePathImage", g.filePathImage));
            }
            return c.page(rows, "goldExchangeConfigList");
        });
        m.put("goldExchange_add", RewardApi::exchange);
        m.put("myGiftsList", RewardApi::myGifts);
        m.put("giftsTrade", RewardApi::trade);
        m.put("giftsRock", RewardApi::rock);
        m.put("giftsTradeDetailList", RewardApi::giftRecords);
        m.put("myGiftsTradeList", RewardApi::giftRecords);
        m.put("giftsRankingList", RewardApi::winners);
        m.put("giftsScratch", RewardApi::scratch);
        m.put("giftsDelete", RewardApi::deleteGift);
        m.put("invite_success_list", RewardApi::invites);
    }

    // ---- sign-in

    /** Days signed in a row up to today (or up to yesterday when not signed yet today). */
    static int streak(TreeSet<String> days) {
        java.util.Calendar d = java.util.Calendar.getInstance();
        if (!days.contains(Store.today())) {
            d.add(java.util.Calendar.DATE, -1);
        }
        int n = 0;
        while (days.contains(Store.format("yyyy-MM-dd", d.getTime()))) {
            n++;
            d.add(java.util.Calendar.DATE, -1);
        }
        return n;
    }

    static TreeSet<String> days(Store s, Store.Customer c) {
        return s.signs.computeIfAbsent(c.id, k -> new TreeSet<>());
    }

    static JsonObject signDetail(Call c) throws Refusal {
        Store.Customer me = c.me();
        TreeSet<String> days = days(c.s, me);
        List<JsonObject> rewards = new ArrayList<>();
        for (String image : c.s.signRewardImages) {
            rewards.add(obj("signImagePath", image));
        }
        return obj("isSign", days.contains(Store.today()) ? "true" : "false", "signCount", streak(days),
                "rewardList", Api.array(rewards));
    }

    /** Signs today in; the reward is one gold per day of the streak, at most seven. */
    static JsonObject sign(Call c) throws Refusal {
        Store.Customer me = c.me();
        TreeSet<String> days = days(c.s, me);
        if (!days.add(Store.today())) {
            throw new Refusal(REFUSED, "今天已经签到过了");
        }
        int streak = streak(days), reward = Math.min(streak, 7);
        c.s.gold(me, reward, "连续签到" + streak + "天奖励" + reward + "金币");
        return obj("isSign", "true", "signCount", streak, "gold", reward, "remainGold", me.gold);
    }

    // ---- experience

    static JsonObject expertDetail(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> missions = new ArrayList<>(), logs = new ArrayList<>();
        for (String[] m : Store.MISSIONS) {
            missions.add(obj("type", m[0], "maximum", m[2], "perExperience", m[1]));
            int times = c.s.timesToday(me.id, m[0]);
            if (times > 0) {
                logs.add(obj("type", m[0], "times", times, "sumExperience", times * Integer.parseInt(m[1])));
            }
        }
        return obj("customerId", me.id, "nickName", me.nickName, "level", Store.level(me.experience),
                "experienceOfCustomer", me.experience, "experienceOfLevel", Store.nextLevelAt(me.experience),
                "missionList", Api.array(missions), "missionLogList", Api.array(logs));
    }

    /** Customers by experience, from offset, at most limit. */
    static JsonObject ranking(Call c) {
        List<Store.Customer> all = new ArrayList<>();
        for (Store.Customer u : c.s.customers.values()) {
            if (!Store.GUEST_ID.equals(u.id)) {
                all.add(u);
            }
        }
        all.sort((a, b) -> b.experience - a.experience);
        int offset = Math.max(0, c.num("offset", 0)), limit = c.num("limit", 10);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = offset; i < all.size() && rows.size() < limit; i++) {
            Store.Customer u = all.get(i);
            rows.add(obj("rank", i + 1, "customerId", u.id, "nickName", u.nickName, "nickNameAlloc", u.nickNameAlloc,
                    "experience", u.experience, "level", Store.level(u.experience)));
        }
        return obj("count", all.size(), "pageSize", limit, "pageIndex", limit > 0 ? offset / limit + 1 : 1,
                "topList", Api.array(rows));
    }

    // ---- gold

    static JsonObject goldRecords(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = c.s.goldLogs.size() - 1; i >= 0; i--) {
            Store.Log l = c.s.goldLogs.get(i);
            if (l.customerId.equals(me.id)) {
                rows.add(obj("receivedTime", l.time, "description", l.description, "gold", l.amount));
            }
        }
        JsonObject o = c.page(rows, "goldRecordList");
        put(o, "experience", me.experience);
        put(o, "gold", me.gold);
        return o;
    }

    /** Spends gold on count vouchers (config type 1) or count shake draws (type 0). */
    static JsonObject exchange(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.GoldConfig g = c.s.goldConfigs.get(c.str("goldExchangeConfigId"));
        if (g == null) {
            throw new Refusal(REFUSED, "兑换项目不存在");
        }
        int count = c.num("count", 0), cost = count * Integer.parseInt(g.gold);
        if (count < 1 || count > 100) {
            throw new Refusal(REFUSED, "兑换数量应在1到100之间");
        }
        boolean voucher = "1".equals(g.type);
        if (voucher && Integer.parseInt(g.count) < count) {
            throw new Refusal(REFUSED, "礼券库存不足");
        }
        if (me.gold < cost) {
            throw new Refusal(NO_GOLD, "金币不足");
        }
        if (voucher) {
            g.count = String.valueOf(Integer.parseInt(g.count) - count);
            for (int i = 0; i < count; i++) {
                c.s.newGift(me.id, g.value, VOUCHER_DAYS);
            }
            c.s.gold(me, -cost, "兑换" + count + "张" + g.value + "元礼券");
        } else {
            me.draws += count;
            c.s.gold(me, -cost, "兑换" + count + "次礼券抽奖");
        }
        return obj("goldExchangeConfigId", g.id, "count", count, "remainGold", me.gold, "draws", me.draws);
    }

    // ---- vouchers

    static JsonObject myGifts(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Gift g : c.s.gifts.values()) {
            if (g.ownerId.equals(me.id) && (c.str("status").isEmpty() || c.str("status").equals(g.status))) {
                rows.add(0, Views.gift(g));
            }
        }
        return c.page(rows, "giftsList");
    }

    static Store.Gift mine(Call c, Store.Customer me) throws Refusal {
        Store.Gift g = c.s.giftBySerial(me.id, c.str("serialNumber"));
        if (g == null) {
            throw new Refusal(REFUSED, "该礼券不存在");
        }
        return g;
    }

    /** Gives an unused voucher to a friend. */
    static JsonObject trade(Call c) throws Refusal {
        Store.Customer me = c.me(), friend = c.customer(c.str("customerId"));
        Store.Gift g = mine(c, me);
        if (!"1".equals(g.status)) {
            throw new Refusal(REFUSED, "该礼券已使用，不能转赠");
        }
        if (!AccountApi.friends(c.s, me.id, friend.id)) {
            throw new Refusal(REFUSED, "只能转赠给好友");
        }
        c.s.logGift(g, me.id, GIVEN);
        g.ownerId = friend.id;
        g.bindedTime = Store.compactNow();
        c.s.logGift(g, friend.id, RECEIVED);
        return obj("giftsId", g.id, "serialNumber", g.serialNumber, "customerId", friend.id);
    }

    /** Uses one draw and wins a voucher of one of the voucher values. */
    static JsonObject rock(Call c) throws Refusal {
        Store.Customer me = c.me();
        if (me.draws < 1) {
            throw new Refusal(NO_DRAWS, "抽奖次数不足，请先用金币兑换");
        }
        List<String> values = new ArrayList<>();
        for (Store.GoldConfig g : c.s.goldConfigs.values()) {
            if ("1".equals(g.type)) {
                values.add(g.value);
            }
        }
        if (values.isEmpty()) {
            throw new Refusal(REFUSED, "暂时没有可抽的礼券");
        }
        me.draws--;
        JsonObject o = Views.gift(c.s.newGift(me.id, values.get(c.s.random(values.size())), VOUCHER_DAYS));
        put(o, "draws", me.draws);
        return o;
    }

    /**
     * giftsRockPage answers with the lottery page itself, which the app shows as it comes in its
     * web view: the draws left and a draw button. Its script draws by posting draw=1 back here
     * (answered as giftsRock, in the envelope) and reports through the app's "android" bridge:
     * winReward, timesLimit when no draw is left, goAwardList and goAwardRecord from its links.
     */
    static HttpHandler rockPage(ApiServer server) {
        return ex -> {
            Call c = new Call(HttpIo.params(ex), server.store(), server);
            if ("1".equals(c.str("draw"))) {
                HttpIo.sendJson(ex, 200, Api.answer(RewardApi::rock, c));
                return;
            }
            int draws;
            synchronized (c.s) {
                try {
                    draws = c.me().draws;
                } catch (Refusal r) {
                    PagesApi.html(ex, 200, "幸运抽奖", "<p>登录已过期</p><script>android.sessionIvalidate();</script>");
                    return;
                }
            }
            PagesApi.html(ex, 200, "幸运抽奖", "<p>剩余抽奖次数：<b id=\"draws\">" + draws + "</b></p>"
                    + "<button onclick=\"draw()\">抽礼券</button>"
                    + "<p><a href=\"javascript:android.goAwardList()\">中奖名单</a> "
                    + "<a href=\"javascript:android.goAwardRecord()\">我的中奖记录</a></p>"
                    + "<script>var left=" + draws + ";function draw(){if(left<1){android.timesLimit();return;}"
                    + "var x=new XMLHttpRequest();x.open('POST','" + PagesApi.base(ex) + "',true);"
                    + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                    + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.returnCode=='1000'){"
                    + "left=r.responseBody.draws;document.getElementById('draws').innerHTML=left;android.winReward();}"
                    + "else if(r.returnCode=='" + NO_DRAWS + "'){android.timesLimit();}else{android.systemException();}};"
                    + "x.onerror=function(){android.errorPage();};"
                    + "x.send('draw=1&sessionId=" + PagesApi.esc(c.str("sessionId")) + "');}</script>");
        };
    }

    static JsonObject giftRecords(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.GiftLog l : c.s.giftLogs) {
            Store.Gift g = c.s.gifts.get(l.giftId);
            if (g != null && l.customerId.equals(me.id) && (c.str("type").isEmpty() || c.str("type").equals(l.type))) {
                rows.add(0, record(c.s, l, g));
            }
        }
        return c.page(rows, "giftsList");
    }

    static JsonObject record(Store s, Store.GiftLog l, Store.Gift g) {
        Store.Customer by = s.customer(l.customerId);
        return obj("giftsInfoId", l.id, "giftsId", g.id, "serialNumber", g.serialNumber, "getTime", l.time,
                "giftsCreator", by == null ? "" : by.nickName, "giftsCreatorAllocName", by == null ? "" : by.nickNameAlloc,
                "createdBy", l.customerId, "amount", g.amount, "createdTime", g.createdTime,
                "expirationTime", g.expirationTime, "type", l.type);
    }

    /** Everyone's won vouchers, newest first. */
    static JsonObject winners(Call c) throws Refusal {
        c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.GiftLog l : c.s.giftLogs) {
            Store.Gift g = c.s.gifts.get(l.giftId);
            if (g != null && WON.equals(l.type)) {
                rows.add(0, record(c.s, l, g));
            }
        }
        return c.page(rows, "giftsTradeList");
    }

    static JsonObject scratch(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Gift g = mine(c, me);
        if ("1".equals(g.scratchFlag)) {
            throw new Refusal(SCRATCHED, "该礼券已刮开");
        }
        g.scratchFlag = "1";
        return obj("giftsId", g.id, "scratchFlag", g.scratchFlag, "password", g.password);
    }

    static JsonObject deleteGift(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Gift g = c.s.gifts.get(c.str("giftsId"));
        if (g == null || !g.ownerId.equals(me.id)) {
            throw new Refusal(REFUSED, "该礼券不存在");
        }
        c.s.gifts.remove(g.id);
        return obj("giftsId", g.id, "deleted", "1");
    }

    static JsonObject invites(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Invite i : c.s.invites) {
            Store.Customer u = c.s.customer(i.inviteeId);
            if (i.inviterId.equals(me.id) && u != null) {
                rows.add(0, obj("customerId", u.id, "nickName", u.nickName, "channel", i.channel,
                        "updatedTime", i.time, "gold", i.gold));
            }
        }
        return c.page(rows, "inviteList");
    }
}
