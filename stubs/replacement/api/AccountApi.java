// Part of the replacement API server (stands in for the app's unreachable backend): accounts,
// SMS codes, sessions, the profile, photos, labels, community membership and the content pages.
package replacement.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import replacement.api.Api.Call;
import replacement.api.Api.Endpoint;
import replacement.api.Api.Refusal;

import static replacement.api.Api.REFUSED;
import static replacement.api.Api.obj;
import static replacement.api.Api.put;

final class AccountApi {
    static final String WRONG_PASSWORD = "3002", BAD_CODE = "3003", PHONE_TAKEN = "3004", NOT_REGISTERED = "3005";

    private AccountApi() {
    }

    static void install(Map<String, Endpoint> m) {
        m.put("sendCode", AccountApi::sendCode);
        m.put("checkPhone", AccountApi::checkPhone);
        m.put("checkPhoneExist", c -> obj("phone", c.str("phone"), "isExist", c.s.byPhone(c.str("phone")) != null));
        m.put("register", AccountApi::register);
        m.put("login", AccountApi::login);
        m.put("logout", AccountApi::logout);
        m.put("forgotPassword", AccountApi::forgotPassword);
        m.put("mthLogin", AccountApi::mthLogin);
        m.put("mthBingding", AccountApi::mthBingding);
        m.put("getSocket", c -> {
            c.me();
            return obj("ipAddress", "127.0.0.1", "port", c.server.imPort());
        });
        m.put("getName", AccountApi::getName);
        m.put("userInfo", c -> {
            Store.Customer me = c.me();
            return Views.userInfo(c.s, c.str("customerId").isEmpty() ? me : c.customer(c.str("customerId")));
        });
        m.put("userIntroduce", AccountApi::userIntroduce);
        m.put("updataDeviceNumber", c -> {
            Store.Customer me = c.me();
            me.deviceNumber = c.str("deviceNumber");
            return obj("customerId", me.id, "deviceNumber", me.deviceNumber);
        });
        m.put("personal_updateDetail", AccountApi::updateDetail);
        m.put("getLabels", AccountApi::getLabels);
        m.put("getPersonalPhotos", AccountApi::getPersonalPhotos);
        m.put("updatePersonalPhotos", AccountApi::updatePersonalPhotos);
        m.put("checkCommunity", AccountApi::checkCommunity);
        m.put("changeCommunity", AccountApi::changeCommunity);
        m.put("personalMyCommunity", AccountApi::myCommunity);
        m.put("personal_myCommunityMembers", AccountApi::communityMembers);
        m.put("businessActionlistInCity", c -> merchants(c, true));
        m.put("businessActionlistInCommunity", c -> merchants(c, false));
        m.put("getHotCommunityList", AccountApi::hotCommunities);
        m.put("getMerchantDetail", c -> {
            c.me();
            return merchant(c.s, c.customer(c.str("customerId")));
        });
        m.put("agreement", c -> {
            String text = c.s.agreements.get(c.str("key"));
            if (text == null) {
                throw new Refusal(REFUSED, "没有找到该协议");
            }
            return obj("key", c.str("key"), "content", text);
        });
        m.put("getContentInfo", AccountApi::contentInfo);
        m.put("getNewsDetailImages", AccountApi::newsImages);
        m.put("advertising", AccountApi::advertising);
        m.put("feedback", AccountApi::feedback);
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static JsonObject sendCode(Call c) throws Refusal {
        String phone = c.str("phone"), type = c.str("type");
        if (!isPhone(phone)) {
            throw new Refusal(REFUSED, "请输入正确的手机号");
        }
        boolean known = c.s.byPhone(phone) != null;
        if ("0".equals(type) && known) {
            throw new Refusal(PHONE_TAKEN, "该手机号已注册");
        }
        if ("1".equals(type) && !known) {
            throw new Refusal(NOT_REGISTERED, "该手机号尚未注册");
        }
        c.s.sendSms(phone);
        return obj("phone", phone, "type", type, "validMinutes", "10");
    }

    static void checkPin(Call c, String phone) throws Refusal {
        if (!c.s.smsMatches(phone, c.str("pin"))) {
            throw new Refusal(BAD_CODE, "验证码错误");
        }
    }

    static JsonObject checkPhone(Call c) throws Refusal {
        String phone = c.str("phone");
        if ("0".equals(c.str("type")) && c.s.byPhone(phone) != null) {
            throw new Refusal(PHONE_TAKEN, "该手机号已注册");
        }
        checkPin(c, phone);
        return obj("phone", phone, "changeCommunityTime", Store.CHANGE_COMMUNITY_MONTHS);
    }

    static JsonObject register(Call c) throws Refusal {
        Store s = c.s;
        String phone = c.str("phone");
        if (!isPhone(phone)) {
            throw new Refusal(REFUSED, "请输入正确的手机号");
        }
        if (s.byPhone(phone) != null) {
            throw new Refusal(PHONE_TAKEN, "该手机号已注册");
        }
        checkPin(c, phone);
        String password = c.need("password", "密码");
        Store.Community m = s.findOrCreateCommunity(c.need("communityName", "小区"), c.need("city", "城市"),
                c.str("address"), c.str("longitude"), c.str("latitude"));
        Store.Customer u = new Store.Customer();
        u.id = s.newCustomerId();
        u.phone = phone;
        u.password = password.toLowerCase();
        u.nickNameAlloc = c.str("nickNameAlloc");
        u.nickName = c.str("nickName").isEmpty() ? u.nickNameAlloc : c.str("nickName");
        u.gender = "0".equals(c.str("sex")) ? "0" : "1";
        u.birthDay = c.str("birthDay");
        u.maritalStatus = c.str("maritalStatus");
        u.channel = c.str("channel");
        u.communityId = m.id;
        u.longitude = c.str("longitude");
        u.latitude = c.str("latitude");
        u.createdTime = Store.now();
        u.communityChangedTime = u.createdTime;
        if ("mthWeb".equals(c.str("userType"))) {
            u.mthUser = c.str("mthUser");
            u.mthUserID = c.str("mthUserID");
        }
        s.customers.put(u.id, u);
        s.joinFixedGroups(u);
        s.smsCodes.remove(phone);
        return obj("sessionId", s.newSession(u.id), "customerId", u.id, "ipAddress", "127.0.0.1",
                "port", c.server.imPort());
    }

    static JsonObject login(Call c) throws Refusal {
        Store.Customer u = c.s.byPhone(c.str("phone"));
        if (u == null) {
            throw new Refusal(NOT_REGISTERED, "该手机号尚未注册");
        }
        // the app sends MD5(password); after a partner login its stored password is the sign
        // (the password hash), so MD5(sign) is taken as well
        String sent = c.str("password");
        if (!u.password.equalsIgnoreCase(sent) && !Store.md5(u.password).equalsIgnoreCase(sent)) {
            throw new Refusal(WRONG_PASSWORD, "手机号或密码错误");
        }
        int gain = c.s.award(u, "0");
        boolean signed = c.s.signs.containsKey(u.id) && c.s.signs.get(u.id).contains(Store.today());
        return obj("sessionId", c.s.newSession(u.id), "customerId", u.id, "ipAddress", "127.0.0.1",
                "port", c.server.imPort(), "experience", gain > 0 ? String.valueOf(gain) : "",
                "signStatus", signed ? "1" : "0");
    }

    static JsonObject logout(Call c) throws Refusal {
        Store.Customer me = c.me();
        c.s.sessions.remove(c.str("sessionId"));
        return obj("customerId", me.id, "logout", "1");
    }

    static JsonObject forgotPassword(Call c) throws Refusal {
        String phone = c.str("phone");
        Store.Customer u = c.s.byPhone(phone);
        if (u == null) {
            throw new Refusal(NOT_REGISTERED, "该手机号尚未注册");
        }
        checkPin(c, phone);
        u.password = c.need("password", "新密码").toLowerCase();
        c.s.smsCodes.remove(phone);
        return obj("customerId", u.id, "phone", phone);
    }

    /** Partner-site login with the plain password: type 1 (session, sign, mobile) when bound to a customer, else 2. */
    static JsonObject mthLogin(Call c) throws Refusal {
        String account = c.str("phone");
        for (Store.MthAccount a : c.s.mthAccounts) {
            if ((account.equals(a.mobile) || account.equals(a.mthUser)) && a.password.equalsIgnoreCase(Store.md5(c.str("password")))) {
                for (Store.Customer u : c.s.customers.values()) {
                    if (a.mthUserID.equals(u.mthUserID)) {
                        return obj("type", "1", "sessionId", c.s.newSession(u.id), "customerId", u.id, "sign", u.password,
                                "mobile", u.phone);
                    }
                }
                return obj("type", "2", "mobile", a.mobile, "mthUser", a.mthUser, "mthUserID", a.mthUserID);
            }
        }
        throw new Refusal(WRONG_PASSWORD, "账号或密码错误");
    }

    static JsonObject mthBingding(Call c) throws Refusal {
        String phone = c.str("phone");
        Store.Customer u = c.s.byPhone(phone);
        if (u == null) {
            throw new Refusal(NOT_REGISTERED, "该手机号尚未注册");
        }
        checkPin(c, phone);
        u.mthUserID = c.need("mthUserID", "合作账号");
        u.mthUser = c.str("mthUser");
        c.s.smsCodes.remove(phone);
        return obj("sessionId", c.s.newSession(u.id), "customerId", u.id, "sign", u.password);
    }

    /** The famous name allocated for a gender and "yyyy-MM" birthday: same month preferred, least used. */
    static JsonObject getName(Call c) throws Refusal {
        String gender = "0".equals(c.str("gender")) ? "0" : "1";
        String[] ym = c.str("birthday").split("-");
        String month = ym.length > 1 ? ym[1] : "";
        Store.Historic best = null;
        int bestScore = Integer.MIN_VALUE;
        for (Store.Historic h : c.s.historics) {
            if (!h.gender.equals(gender)) {
                continue;
            }
            int used = 0;
            for (Store.Customer u : c.s.customers.values()) {
                if (h.name.equals(u.nickNameAlloc)) {
                    used++;
                }
            }
            int score = (h.month.equals(month) ? 1000 : 0) - used;
            if (score > bestScore) {
                best = h;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new Refusal(REFUSED, "暂时无法分配昵称");
        }
        return obj("nickName", best.name, "gender", gender);
    }

    static Store.Historic historic(Store s, String name) {
        for (Store.Historic h : s.historics) {
            if (h.name.equals(name)) {
                return h;
            }
        }
        return null;
    }

    static JsonObject userIntroduce(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Historic h = historic(c.s, me.nickNameAlloc);
        List<JsonObject> groups = new ArrayList<>();
        for (Store.Group g : c.s.groups.values()) {
            if (c.s.member(g.id, me.id) != null) {
                groups.add(Views.group(c.s, g, me));
            }
        }
        JsonObject o = c.page(groups, "groupList");
        put(o, "nicknameIcon", obj("introduce", h == null ? "" : h.introduce, "nickname", me.nickNameAlloc).toString());
        return o;
    }

    static JsonObject updateDetail(Call c) throws Refusal {
        Store.Customer me = c.me();
        if (c.p.containsKey("nickName")) {
            me.nickName = c.need("nickName", "昵称");
        }
        if (c.p.containsKey("gender")) {
            me.gender = "0".equals(c.str("gender")) ? "0" : "1";
        }
        if (c.p.containsKey("birthDay")) {
            me.birthDay = c.str("birthDay");
        }
        if (c.p.containsKey("tags")) {
            me.tags = c.str("tags");
        }
        if (c.p.containsKey("career")) {
            me.career = c.str("career");
        }
        if (c.p.containsKey("motto")) {
            me.motto = c.str("motto");
        }
        if (c.p.containsKey("address")) {
            me.address = c.str("address");
        }
        if (c.p.containsKey("email")) {
            me.email = c.str("email");
        }
        return obj("customerId", me.id, "probability", Views.probability(me), "quota", Store.QUOTA);
    }

    /** The next batch of 12 labels of a pool, without those already chosen. */
    static JsonObject getLabels(Call c) {
        String pool = "1".equals(c.str("type")) ? "1" : "0";
        List<String> chosen = Api.split(c.str("marks")), free = new ArrayList<>();
        for (String l : c.s.labels.getOrDefault(pool, new ArrayList<>())) {
            if (!chosen.contains(l)) {
                free.add(l);
            }
        }
        String key = c.str("customerId") + "/" + pool;
        int turn = c.s.labelTurns.merge(key, 1, Integer::sum) - 1;
        List<String> batch = new ArrayList<>();
        for (int i = 0; i < Math.min(12, free.size()); i++) {
            batch.add(free.get((turn * 12 + i) % free.size()));
        }
        return obj("type", c.str("type"), "marksList", Api.strings(batch));
    }

    static boolean friends(Store s, String a, String b) {
        Store.Friend f = s.friendRow(a, b);
        return f != null && "0".equals(f.status);
    }

    static JsonObject getPersonalPhotos(Call c) throws Refusal {
        Store.Customer me = c.me(), owner = c.customer(c.str("customerId"));
        JsonArray list = new JsonArray();
        for (JsonObject photo : owner.photos) {
            list.add(photo);
        }
        boolean may = owner == me || friends(c.s, me.id, owner.id);
        return obj("customerId", owner.id, "list", list, "ability", may ? "1" : "0");
    }

    /** Type 0 adds the Image objects of the list; type 1 removes the photos whose image keys it lists. */
    static JsonObject updatePersonalPhotos(Call c) throws Refusal {
        Store.Customer me = c.me();
        if (!me.id.equals(c.str("customerId"))) {
            throw new Refusal(REFUSED, "只能修改自己的相册");
        }
        JsonArray list = c.str("list").isEmpty() ? new JsonArray() : JsonParser.parseString(c.str("list")).getAsJsonArray();
        if ("1".equals(c.str("type"))) {
            List<String> keys = new ArrayList<>();
            for (JsonElement e : list) {
                keys.add(e.getAsString());
            }
            me.photos.removeIf(photo -> photo.has("image") && keys.contains(photo.get("image").getAsString()));
        } else {
            for (JsonElement e : list) {
                JsonObject photo = e.getAsJsonObject();
                photo.addProperty("customerId", me.id);
                me.photos.add(photo);
            }
        }
        return obj("customerId", me.id, "count", me.photos.size());
    }

    static Store.Community communityNamed(Store s, String name) {
        for (Store.Community m : s.communities.values()) {
            if (m.name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    static JsonObject checkCommunity(Call c) {
        Store.Community m = communityNamed(c.s, c.str("communityName"));
        return obj("isExist", m != null, "communityId", m == null ? "" : m.id);
    }

    static JsonObject changeCommunity(Call c) throws Refusal {
        Store s = c.s;
        Store.Customer me = c.me();
        try {
            Calendar allowed = Calendar.getInstance();
            allowed.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(me.communityChangedTime));
            allowed.add(Calendar.MONTH, Integer.parseInt(Store.CHANGE_COMMUNITY_MONTHS));
            if (allowed.after(Calendar.getInstance()) && !me.communityChangedTime.equals(me.createdTime)) {
                throw new Refusal(REFUSED, Store.CHANGE_COMMUNITY_MONTHS + "个月内只能更换一次小区");
            }
        } catch (ParseException | NullPointerException e) {
            // no recorded change: allowed
        }
        Store.Community old = s.communityOf(me);
        Store.Community m = s.findOrCreateCommunity(c.need("communityName", "小区"), c.need("city", "城市"),
                c.str("address"), c.str("longitude"), c.str("latitude"));
        if (old != null && old != m) {
            s.members.removeIf(x -> x.customerId.equals(me.id)
                    && (x.groupId.equals(old.communityGroupId) || x.groupId.equals(old.cityGroupId) && !old.cityGroupId.equals(m.cityGroupId)));
        }
        me.communityId = m.id;
        me.longitude = c.str("longitude");
        me.latitude = c.str("latitude");
        me.communityChangedTime = Store.now();
        s.joinFixedGroups(me);
        return obj("communityId", m.id, "cityGroupId", m.cityGroupId, "communityGroupId", m.communityGroupId,
                "changeCommunityTime", Store.CHANGE_COMMUNITY_MONTHS);
    }

    static List<Store.Customer> neighbours(Store s, Store.Customer me) {
        List<Store.Customer> out = new ArrayList<>();
        for (Store.Customer u : s.customers.values()) {
            if (u.communityId.equals(me.communityId)) {
                out.add(u);
            }
        }
        return out;
    }

    static JsonObject myCommunity(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Community m = c.s.communityOf(me);
        List<String> ids = new ArrayList<>();
        for (Store.Customer u : neighbours(c.s, me)) {
            ids.add(u.id);
        }
        int activities = 0;
        for (Store.Post p : c.s.posts.values()) {
            if (!p.deleted && p.kind == Store.ACTIVITY && p.communityId.equals(me.communityId)) {
                activities++;
            }
        }
        return obj("communityId", me.communityId, "communityName", m == null ? "" : m.name,
                "activityCount", activities, "count", ids.size(), "list", Api.strings(ids));
    }

    static JsonObject communityMembers(Call c) throws Refusal {
        Store.Customer me = c.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Customer u : neighbours(c.s, me)) {
            if (u != me && !Store.GUEST_ID.equals(u.id)) {
                rows.add(Views.person(u));
            }
        }
        return c.page(rows, "list");
    }

    /** Merchants of my city or community, of one industry (0 = all), nearest first. */
    static JsonObject merchants(Call c, boolean wholeCity) throws Refusal {
        Store.Customer me = c.me();
        Store.Community here = c.s.communityOf(me);
        String industry = c.str("industryType");
        List<Store.Customer> found = new ArrayList<>();
        for (Store.Customer u : c.s.customers.values()) {
            Store.Community m = c.s.communityOf(u);
            boolean place = wholeCity ? m != null && here != null && m.city.equals(here.city) : u.communityId.equals(me.communityId);
            if (!"0".equals(u.type) && place && (industry.isEmpty() || "0".equals(industry) || industry.equals(u.industryType))) {
                found.add(u);
            }
        }
        found.sort((a, b) -> Long.compare(distanceTo(c.s, here, a), distanceTo(c.s, here, b)));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Customer u : found) {
            JsonObject o = Views.person(u);
            put(o, "distance", distanceTo(c.s, here, u));
            put(o, "content", u.shopIntroduce);
            put(o, "industryType", u.industryType);
            rows.add(o);
        }
        return c.page(rows, "list");
    }

    static long distanceTo(Store s, Store.Community here, Store.Customer u) {
        Store.Community m = s.communityOf(u);
        return here == null || m == null ? 0 : Store.distance(here.longitude, here.latitude, m.longitude, m.latitude);
    }

    static JsonObject hotCommunities(Call c) throws Refusal {
        Store.Customer me = c.me();
        Store.Community here = c.s.communityOf(me);
        List<Store.Community> list = new ArrayList<>();
        for (Store.Community m : c.s.communities.values()) {
            if (here == null || m.city.equals(here.city)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> c.s.membersOf(b.communityGroupId).size() - c.s.membersOf(a.communityGroupId).size());
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Community m : list) {
            rows.add(obj("communityId", m.id, "name", m.name, "address", m.address, "memberCount", c.s.membersOf(m.communityGroupId).size(),
                    "distance", here == null ? 0 : Store.distance(here.longitude, here.latitude, m.longitude, m.latitude)));
        }
        return c.page(rows, "list");
    }

    /** The shop of a merchant, as MerchantBean. */
    static JsonObject merchant(Store s, Store.Customer u) {
        Store.Community m = s.communityOf(u);
        JsonArray images = new JsonArray();
        for (JsonObject i : u.merchantImages) {
            images.add(i);
        }
        return obj("customerId", u.id, "nickName", u.nickName, "phoneNo", u.phone,
                "neighborhoodName", m == null ? "" : m.name, "serviceScope", u.serviceScope,
                "shopAddress", u.shopAddress, "shopIntroduce", u.shopIntroduce, "businessScope", u.businessScope,
                "merchantImages", images);
    }

    static JsonObject content(Store.Content x) {
        return obj("contentId", x.id, "type", x.type, "title", x.title, "content", x.content,
                "introduce", x.content.length() > 40 ? x.content.substring(0, 40) : x.content,
                "filePathImage", x.filePathImage, "order", x.id, "activityStatus", "0", "createdBy", "",
                "updatedBy", "", "createdTime", x.createdTime, "updatedTime", x.createdTime);
    }

    static JsonObject contentInfo(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Content x : c.s.contents) {
            if (x.type.equals(c.str("type"))) {
                rows.add(content(x));
            }
        }
        JsonObject o = c.page(rows, "contentList");
        put(o, "type", c.str("type"));
        return o;
    }

    static JsonObject newsImages(Call c) throws Refusal {
        for (Store.Content x : c.s.contents) {
            if (x.id.equals(c.str("contentId"))) {
                List<JsonObject> rows = new ArrayList<>();
                for (String url : x.images) {
                    rows.add(obj("subFilePathImage", url));
                }
                return obj("contentId", x.id, "contentImageList", Api.array(rows));
            }
        }
        throw new Refusal(REFUSED, "资讯不存在");
    }

    /** The newest splash advertisement (content type 4). */
    static JsonObject advertising(Call c) {
        Store.Content ad = null;
        for (Store.Content x : c.s.contents) {
            if ("4".equals(x.type)) {
                ad = x;
            }
        }
        return obj("channel", c.str("channel"), "url", ad == null ? "" : ad.filePathImage, "title", ad == null ? "" : ad.title);
    }

    static JsonObject feedback(Call c) throws Refusal {
        String customerId = "0".equals(c.str("type")) ? c.me().id : "";
        Map<String, String> f = new java.util.LinkedHashMap<>();
        f.put("id", c.s.newId());
        f.put("customerId", customerId);
        f.put("type", c.str("type"));
        f.put("thumbnail", c.str("thumbnail"));
        f.put("content", c.str("content"));
        f.put("mobile", c.str("mobile"));
        f.put("createdTime", Store.now());
        c.s.feedbacks.add(f);
        return obj("feedbackId", f.get("id"));
    }
}
