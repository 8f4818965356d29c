// Part of the replacement API server (stands in for the local-life gateway of the wallet, stores and
// coupons, the localLifeHost setting): getAppToken (EntityObject envelope, returnCode "1000") gives
// an app token, its security code and a login code to a signed-in customer; every other call carries
// a token and a sign = MD5(sorted "k=v&..." + security code), which is checked, and is answered in
// the BaseBean envelope (rsp_code "succ", or error_code and error_msg) by its service. It answers as
// a billing service does here: balances are zero and no payment is taken (a payment, or a coupon
// that costs money, is refused) unless a test calls allowPayments. The stores are seeded below.
package replacement.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalLifeApi implements HttpHandler {
    /** Salt of the getAppToken authKey, as the app sends it: authKey = MD5(sendTime + salt). */
    static final String APP_KEY = "YOUR_APP_KEY";
    /** Coupon kinds (category_id), as the app tells them apart. */
    static final String CASH_BUY = "a30b4937-0474-11e6-b922-fcaa1490ccaf",
            VOUCHER_SWAP = "a865d8cf-0474-11e6-b922-fcaa1490ccaf", FREE = "ac3446f0-0474-11e6-b922-fcaa1490ccaf";
    /** Services that act for one member and so need the user token of that member's login. */
    static final Set<String> USER_SERVICES = new HashSet<>(Arrays.asList("finance.memberAssetQuery", "getQQCount",
            "goods.couponFree", "goods.couponDetailFind", "goods.couponAndStoreFindForShare", "goods.couponFind",
            "finance.orderPay"));

    /** An app token (member null) or the user token of a member's login. */
    static class Token {
        final String customerId, security, loginCode;
        final Member member;

        Token(String customerId, String security, String loginCode, Member member) {
            this.customerId = customerId;
            this.security = security;
            this.loginCode = loginCode;
            this.member = member;
        }
    }

    /** A consumer ("C" + customer id) or a store (its stores_id) of the gateway. */
    static class Member {
        final String id, customerId, mobile;
        final Shop shop;
        BigDecimal cash = BigDecimal.ZERO, voucher = BigDecimal.ZERO, gold = BigDecimal.ZERO;
        boolean paying;
        final List<String[]> bills = new ArrayList<>();
        final List<Sku> skus = new ArrayList<>();

        Member(String id, String customerId, String mobile, Shop shop) {
            this.id = id;
            this.customerId = customerId;
            this.mobile = mobile;
            this.shop = shop;
        }
    }

    static class Shop {
        final String id, name, address, tel, person, label, typeKey, merchantType, areaId, city, lon, lat, zone,
                ownerMobile, registered;
        final List<Coupon> coupons = new ArrayList<>();
        final List<String[]> goods = new ArrayList<>();

        Shop(String id, String name, String address, String tel, String person, String label, String typeKey,
             String merchantType, String areaId, String city, String lon, String lat, String zone, String ownerMobile) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.tel = tel;
            this.person = person;
            this.label = label;
            this.typeKey = typeKey;
            this.merchantType = merchantType;
            this.areaId = areaId;
            this.city = city;
            this.lon = lon;
            this.lat = lat;
            this.zone = zone;
            this.ownerMobile = ownerMobile;
            this.registered = Store.today();
        }
    }

    static class Coupon {
        final String itemId, category, title, voucherAmount, limitAmount, desc, marketPrice, marketPriceVoucher,
                issued, expired;
        final Shop shop;
        final int issuedNum;
        int usable, used;

        Coupon(Shop shop, String itemId, String category, String title, String voucherAmount, String limitAmount,
               String desc, String marketPrice, String marketPriceVoucher, int issuedNum) {
            this.shop = shop;
            this.itemId = itemId;
            this.category = category;
            this.title = title;
            this.voucherAmount = voucherAmount;
            this.limitAmount = limitAmount;
            this.desc = desc;
            this.marketPrice = marketPrice;
            this.marketPriceVoucher = marketPriceVoucher;
            this.issuedNum = issuedNum;
            this.usable = issuedNum;
            long now = System.currentTimeMillis();
            this.issued = Store.format("yyyy-MM-dd HH:mm:ss", new Date(now - 86400000L));
            this.expired = Store.format("yyyy-MM-dd HH:mm:ss", new Date(now + 90 * 86400000L));
        }
    }

    /** A coupon a member holds. */
    static class Sku {
        final String id, code;
        final Coupon coupon;
        String status = "activated";

        Sku(String id, String code, Coupon coupon) {
            this.id = id;
            this.code = code;
            this.coupon = coupon;
        }
    }

    private final Store store;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int next = 1;

    public LocalLifeApi(Store store) {
        this.store = store;
        seed();
    }

    /** A few stores of Shenzhen near the position the location stand-in reports, with coupons and goods. */
    private void seed() {
        Shop a = shop(new Shop("S001", "街角便利店", "南山区科技南路16号", "0755-26001001", "陈店长", "24小时|送货上门",
                "MDLXFZ_01", "3", "440305", "深圳市", "113.9475", "22.5412", "", ""));
        a.coupons.add(new Coupon(a, "I0011", FREE, "满30减5元券", "5", "30", "全场通用，每人限领一张", "0", "0", 50));
        a.coupons.add(new Coupon(a, "I0012", CASH_BUY, "10元代金券", "10", "20", "8元购买，满20元可用", "8.00", "0", 30));
        a.goods.add(new String[] {"G0011", "矿泉水550ml", "2.00", "0.55", "550ml/瓶", "120"});
        a.goods.add(new String[] {"G0012", "鲜牛奶1L", "12.80", "1.03", "1L/盒", "40"});
        Shop b = shop(new Shop("S002", "老街茶餐厅", "南山区海德三道8号", "0755-26002002", "李老板", "堂食|外卖|包间",
                "MDLXFZ_05", "3", "440305", "深圳市", "113.9452", "22.5398", "", ""));
        b.coupons.add(new Coupon(b, "I0021", FREE, "饮品立减5元", "5", "20", "堂食饮品满20元可用", "0", "0", 30));
        b.coupons.add(new Coupon(b, "I0022", VOUCHER_SWAP, "双人套餐券", "0", "0", "68元礼券兑换双人套餐一份", "0", "68", 20));
        b.goods.add(new String[] {"G0021", "菠萝包", "6.00", "0.10", "1个", "60"});
        b.goods.add(new String[] {"G0022", "丝袜奶茶", "12.00", "0.40", "400ml/杯", "80"});
        Shop c = shop(new Shop("S003", "康宁大药房", "南山区南海大道2001号", "0755-26003003", "王药师", "医保定点|夜间售药",
                "MDLXFZ_03", "2", "440305", "深圳市", "113.9321", "22.5436", "", ""));
        c.coupons.add(new Coupon(c, "I0031", FREE, "满100减10元券", "10", "100", "处方药除外", "0", "0", 20));
        Shop d = shop(new Shop("S004", "悦享茶室", "福田区福华三路88号", "0755-83004004", "赵女士", "包间|停车",
                "MDLX_24", "2", "440304", "深圳市", "114.0550", "22.5333", "", ""));
        d.coupons.add(new Coupon(d, "I0041", FREE, "免费茶位券", "15", "0", "两人以上到店可用", "0", "0", 10));
        // The store of the seeded merchant 13800000003, at its community 桃源居 in 宝安区.
        Shop e = shop(new Shop("S005", "桃源便利店", "宝安区前进二路桃源居东门12号", "13800000003", "桃源便利店",
                "日用百货|送货上门", "MDLXFZ_01", "3", "440306", "深圳市", "113.8897", "22.5825", "", "13800000003"));
        e.coupons.add(new Coupon(e, "I0051", FREE, "满50减8元券", "8", "50", "桃源居邻居专享，每人限领一张", "0", "0", 40));
        e.coupons.add(new Coupon(e, "I0052", VOUCHER_SWAP, "水果礼盒兑换券", "0", "0", "30元礼券兑换当季水果礼盒", "0", "30", 15));
        e.goods.add(new String[] {"G0051", "当季水果礼盒", "39.90", "2.50", "约2.5kg/盒", "25"});
    }

    private Shop shop(Shop s) {
        shops.put(s.id, s);
        return s;
    }

    /** The stores, for the mall page. Call under the store lock. */
    List<Shop> shops() {
        return new ArrayList<>(shops.values());
    }

    /**
     * For tests only: lets the consumer with this phone pay, from these cash and voucher balances.
     * Nobody else is ever charged.
     */
    public void allowPayments(String mobile, String cash, String voucher) {
        synchronized (store) {
            Store.Customer c = store.byPhone(mobile);
            if (c == null) {
                throw new IllegalArgumentException("no customer with phone " + mobile);
            }
            Member m = consumer(c);
            m.paying = true;
            m.cash = new BigDecimal(cash);
            m.voucher = new BigDecimal(voucher);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        name = name.startsWith("/") ? name.substring(1) : name;
        if (name.startsWith("pic/")) {
            HttpIo.send(ex, 200, "image/png", AdApi.picture(name, 320, 320));
            return;
        }
        Map<String, String> p = HttpIo.params(ex);
        String base = PagesApi.base(ex);
        JsonObject answer;
        synchronized (store) {
            answer = answer(name, p, base);
        }
        HttpIo.sendJson(ex, 200, answer);
    }

    private JsonObject answer(String name, Map<String, String> p, String base) {
        if (name.equals("getAppToken")) {
            return appToken(p);
        }
        String service = p.getOrDefault("service", name);
        boolean userService = USER_SERVICES.contains(service);
        String value = BbsApi.first(p, "user_token", "app_token");
        Token t = tokens.get(value);
        if (t == null || userService && t.member == null) {
            return fail(userService ? "invalid user_token" : "invalid app_token", "凭证已失效，请重新登录");
        }
        if (!signed(p, t.security)) {
            return fail("invalid_sign", "签名错误");
        }
        JsonObject q = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(p.getOrDefault("params", "{}"));
            if (e.isJsonObject()) {
                q = e.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            return fail("invalid_params", "参数格式错误");
        }
        if (name.equals("loginLocalLife") || name.equals("loginLocalStoreLife")) {
            return t.member != null ? fail("invalid app_token", "凭证已失效，请重新登录")
                    : login(t, q, name.equals("loginLocalStoreLife"));
        }
        Store.Customer customer = store.customer(t.customerId);
        Member me = t.member != null ? t.member : customer == null ? null : members.get("C" + customer.id);
        String memberId = str(q, "member_id");
        switch (service) {
            case "finance.memberAssetQuery":
                if (!memberId.equals(me.id)) {
                    return fail("permission_denied", "无权查看该会员");
                }
                return succ(Api.obj("cash_balance", money(me.cash), "voucher_balance", money(me.voucher),
                        "bonus", "0.00", "experience", "0.00", "gold", money(me.gold)));
            case "getQQCount": {
                int held = 0;
                for (Sku s : me.skus) {
                    held += s.status.equals("activated") ? 1 : 0;
                }
                return succ(Api.obj("card_num", "0", "coupon_num", held));
            }
            case "getCode":
                if (me == null) {
                    return fail("member_not_exist", "会员不存在");
                }
                return succ(Api.obj("security_code", String.format("%06d", random.nextInt(1000000)),
                        "flow_no", Store.compactNow() + String.format("%04d", next++ % 10000)));
            case "finance.consumerVoucherBill":
            case "finance.consumerCashBill":
            case "finance.consumerGoldBill":
            case "finance.memberCouponFind": {
                Member m = members.get(memberId);
                if (m == null || !m.customerId.equals(t.customerId)) {
                    return fail("member_not_exist", "会员不存在");
                }
                if (service.equals("finance.memberCouponFind")) {
                    return held(m, base);
                }
                String kind = service.equals("finance.consumerVoucherBill") ? "voucher"
                        : service.equals("finance.consumerCashBill") ? "cash" : "gold";
                List<JsonObject> rows = new ArrayList<>();
                for (String[] b : m.bills) {
                    if (b[0].equals(kind)) {
                        rows.add(0, Api.obj("summary", b[1], "amount", b[2], "created_date", b[3]));
                    }
                }
                return succ(Api.array(rows));
            }
            case "member.storesRecommendFind":
            case "member.nearbyGrouponFind":
            case "member.shumeStoresFind":
                return stores(service, q, base);
            case "member.storeFind": {
                Shop s = shops.get(memberId);
                return s == null ? fail("member_not_exist", "门店不存在") : succ(storeDetail(s));
            }
            case "goods.couponFindForConsumer":
            case "goods.couponFind": {
                Shop s = shops.get(memberId);
                if (s == null) {
                    return fail("member_not_exist", "门店不存在");
                }
                if (service.equals("goods.couponFind") && me.shop != s) {
                    return fail("permission_denied", "只能查看自己门店的优惠券");
                }
                JsonObject docs = new JsonObject();
                List<JsonObject> list = new ArrayList<>();
                for (Coupon c : s.coupons) {
                    if (c.expired.compareTo(Store.now()) > 0) {
                        list.add(coupon(c, base, docs));
                    }
                }
                return succ(Api.obj("list", Api.array(list), "doc_url", docs));
            }
            case "goods.couponAndStoreFindForShare": {
                Coupon c = coupon(str(q, "item_id"));
                if (c == null || !c.shop.id.equals(memberId)) {
                    return fail("coupon_not_exist", "优惠券不存在");
                }
                JsonObject docs = new JsonObject();
                return succ(Api.obj("list", Api.array(Collections.singletonList(coupon(c, base, docs))), "doc_url", docs));
            }
            case "goods.itemStoreDetailFind": {
                Shop s = shops.get(str(q, "store_id"));
                if (s == null) {
                    return fail("member_not_exist", "门店不存在");
                }
                JsonObject docs = new JsonObject();
                List<JsonObject> list = new ArrayList<>();
                for (String[] g : s.goods) {
                    docs.addProperty(g[0] + ".png", base + "/pic/" + g[0] + ".png");
                    list.add(Api.obj("item_store_id", g[0], "item_name", g[1], "market_price", g[2], "weight", g[3],
                            "specification", g[4], "sale_qty", g[5], "image_info", g[0] + ".png"));
                }
                return succ(Api.obj("list", Api.array(list), "doc_url", docs));
            }
            case "goods.couponDetailFind":
                for (Sku s : me.skus) {
                    if (s.id.equals(str(q, "sku_id"))) {
                        JsonObject o = coupon(s.coupon, base, new JsonObject());
                        Api.put(o, "sku_code", s.code);
                        return succ(o);
                    }
                }
                return fail("coupon_not_exist", "优惠券不存在");
            case "goods.couponFree":
                return claim(me, memberId, str(q, "item_id"));
            case "finance.orderPay":
            case "finance.balancePay":
            case "finance.orderReward":
                return pay(service, q, me);
            default:
                return fail("unknown_service", "不支持的服务：" + service);
        }
    }

    private JsonObject appToken(Map<String, String> p) {
        String sendTime = p.getOrDefault("sendTime", "");
        if (!Store.md5(sendTime + APP_KEY).equalsIgnoreCase(p.getOrDefault("authKey", ""))) {
            return Api.obj("returnCode", "2001", "returnMsg", "请求校验失败", "rsp_code", "fail",
                    "error_code", "invalid_auth", "error_msg", "请求校验失败");
        }
        String customerId = store.customerOfSession(p.get("sessionId"));
        if (customerId == null) {
            return Api.obj("returnCode", "2003", "returnMsg", "登录已过期，请重新登录", "rsp_code", "fail",
                    "error_code", "invalid_session", "error_msg", "登录已过期，请重新登录");
        }
        String value = hex(16), security = hex(8), loginCode = String.format("%06d", random.nextInt(1000000));
        tokens.put(value, new Token(customerId, security, loginCode, null));
        return Api.obj("returnCode", "1000", "returnMsg", "成功", "rsp_code", "succ", "systemTime", Store.compactNow(),
                "responseBody", Api.obj("appToken", value, "securityCode", security, "login_code", loginCode));
    }

    /** A consumer login, or a store login (merchants only; their store is made on the first one). */
    private JsonObject login(Token app, JsonObject q, boolean asStore) {
        String mobile = str(q, "mobile");
        if (!str(q, "code").equals(app.loginCode)) {
            return fail("invalid login_code", "登录码错误");
        }
        Store.Customer c = store.customer(app.customerId);
        if (c == null || c.phone == null || !c.phone.equals(mobile) || asStore && "0".equals(c.type)) {
            return fail("member_not_exist", asStore ? "您还不是商家" : "会员不存在");
        }
        Member m;
        if (asStore) {
            Shop s = null;
            for (Shop each : shops.values()) {
                if (mobile.equals(each.ownerMobile)) {
                    s = each;
                }
            }
            if (s == null) {
                Store.Community home = store.communityOf(c);
                s = shop(new Shop(String.format("S%03d", shops.size() + 1), c.nickName.isEmpty() ? "我的小店" : c.nickName,
                        !c.shopAddress.isEmpty() ? c.shopAddress : home == null ? "" : home.address, c.phone, c.nickName,
                        "", "", "3", "", home == null ? "" : home.city, home == null ? "" : home.longitude,
                        home == null ? "" : home.latitude, c.communityId == null ? "" : c.communityId, mobile));
            }
            Shop shop = s;
            m = members.computeIfAbsent(shop.id, k -> new Member(k, c.id, mobile, shop));
        } else {
            m = consumer(c);
        }
        String value = hex(16), security = hex(8);
        tokens.put(value, new Token(c.id, security, null, m));
        return succ(Api.obj("security_code", security, "user_token", value, "member_id", m.id, "mobile", mobile,
                "user_id", c.id, "small_direct_flag", "Y", "payment_password_flag", "N", "sms_notify_flag", "N"));
    }

    private Member consumer(Store.Customer c) {
        return members.computeIfAbsent("C" + c.id, k -> new Member(k, c.id, c.phone, null));
    }

    /** The stores of an area, of a type near a position, or of a kind ("3" near, "2" in the city) for a community. */
    private JsonObject stores(String service, JsonObject q, String base) {
        List<Shop> found = new ArrayList<>();
        Map<Shop, Long> distance = new HashMap<>();
        String lon = "", lat = "";
        if (service.equals("member.nearbyGrouponFind")) {
            lon = str(q, "longitude");
            lat = str(q, "latitude");
            if (!number(lon) || !number(lat)) {
                return fail("invalid_location", "未能获取您的位置");
            }
        } else if (service.equals("member.shumeStoresFind")) {
            Store.Community m = store.communities.get(str(q, "zone"));
            if (m != null && number(m.longitude) && number(m.latitude)) {
                lon = m.longitude;
                lat = m.latitude;
            }
        }
        for (Shop s : shops.values()) {
            if (!lon.isEmpty() && number(s.lon)) {
                distance.put(s, Store.distance(lon, lat, s.lon, s.lat));
            }
            Long d = distance.get(s);
            boolean take;
            if (service.equals("member.storesRecommendFind")) {
                take = s.areaId.equals(str(q, "area_id"));
            } else if (service.equals("member.nearbyGrouponFind")) {
                long range = number(str(q, "range")) ? (long) Double.parseDouble(str(q, "range")) : 10000;
                String type = str(q, "business_type_group");
                take = d != null && d <= range && (type.isEmpty() || type.equals(s.typeKey));
            } else {
                String zone = str(q, "zone");
                Store.Community m = store.communities.get(zone);
                take = s.merchantType.equals(str(q, "merchant_type")) && (s.merchantType.equals("3")
                        ? s.zone.equals(zone) || d != null && d <= 3000
                        : m == null || m.city == null || m.city.replace("市", "").equals(s.city.replace("市", "")));
            }
            if (take) {
                found.add(s);
            }
        }
        found.sort((x, y) -> Long.compare(distance.getOrDefault(x, 0L), distance.getOrDefault(y, 0L)));
        JsonObject docs = new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (Shop s : found) {
            JsonObject o = Api.obj("stores_id", s.id, "stores_name", s.name, "address", s.address,
                    "distance", distance.containsKey(s) ? String.valueOf(distance.get(s)) : "", "contact_tel", s.tel,
                    "label", s.label, "logo_pic_path", s.id + "_logo.png", "neighbor_pic_path", s.id + "_shop.png",
                    "activity_posters", s.id + "_poster.png", "servcie_limit", "到店消费", "longitude", s.lon,
                    "latitude", s.lat, "stores_type_key", s.typeKey);
            for (String key : new String[] {"_logo.png", "_shop.png", "_poster.png"}) {
                docs.addProperty(s.id + key, base + "/pic/" + s.id + key);
            }
            list.add(o);
        }
        return succ(Api.obj("list", Api.array(list), "doc_url", docs));
    }

    private static JsonObject storeDetail(Shop s) {
        return Api.obj("stores_no", s.id, "area_size", "", "area_id", s.areaId, "servcie_range", "3000",
                "stores_name", s.name, "address", s.address, "servcie_limit", "到店消费", "contact_tel", s.tel,
                "contact_person", s.person, "label", s.label, "neighbor_pic_path", s.id + "_shop.png",
                "registered_date", s.registered, "customer_average", "", "stores_type_key", s.typeKey,
                "longitude", s.lon, "latitude", s.lat, "activity_posters", s.id + "_poster.png", "activity_servcie", "[1,2]");
    }

    /** A coupon with its store's fields; its picture key goes into docs. */
    private static JsonObject coupon(Coupon c, String base, JsonObject docs) {
        Shop s = c.shop;
        docs.addProperty(c.itemId + ".png", base + "/pic/" + c.itemId + ".png");
        docs.addProperty(s.id + "_logo.png", base + "/pic/" + s.id + "_logo.png");
        return Api.obj("activity_posters", s.id + "_poster.png", "address", s.address, "area_id", s.areaId,
                "business_type_key", s.typeKey, "category_id", c.category, "contact_person", s.person,
                "contact_tel", s.tel, "coupon_desc", c.desc, "coupon_prop", "", "desc1", "", "expired_date", c.expired,
                "is_refund_anytime", "N", "is_refund_expired", "N", "item_id", c.itemId, "label", s.label,
                "latitude", s.lat, "limit_amount", c.limitAmount, "longitude", s.lon, "market_price", c.marketPrice,
                "market_price_bonus", "0", "market_price_gold", "0", "market_price_voucher", c.marketPriceVoucher,
                "member_id", s.id, "member_type_key", "store", "neighbor_pic_path", s.id + "_shop.png",
                "onsell_num", c.usable, "pic_path", c.itemId + ".png", "settle_price", c.marketPrice, "sku_code", "",
                "stores_name", s.name, "stores_type_key", s.typeKey, "title", c.title, "voucher_amount", c.voucherAmount,
                "used_num", c.used, "mystoreid", s.id, "usable_num", c.usable, "issued_date", c.issued,
                "issued_num", c.issuedNum, "verified_num", "0", "status", "on_shelf", "logo_pic_path", s.id + "_logo.png");
    }

    /** The coupons a member holds (memberCouponFind). */
    private JsonObject held(Member m, String base) {
        JsonObject docs = new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (Sku s : m.skus) {
            JsonObject o = coupon(s.coupon, base, docs);
            Api.put(o, "sku_id", s.id);
            Api.put(o, "sku_code", s.code);
            Api.put(o, "status", s.status);
            list.add(0, o);
        }
        return succ(Api.obj("list", Api.array(list), "doc_url", docs));
    }

    private Coupon coupon(String itemId) {
        for (Shop s : shops.values()) {
            for (Coupon c : s.coupons) {
                if (c.itemId.equals(itemId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Gives a member a coupon: a free one once, one that costs cash or vouchers only when paid. */
    private JsonObject claim(Member me, String memberId, String itemId) {
        if (!me.id.equals(memberId)) {
            return fail("permission_denied", "只能为自己领取");
        }
        Coupon c = coupon(itemId);
        if (c == null) {
            return fail("coupon_not_exist", "优惠券不存在");
        }
        if (c.usable <= 0 || c.expired.compareTo(Store.now()) < 0) {
            return fail("coupon_sold_out", "礼券已领光");
        }
        if (c.category.equals(FREE)) {
            for (Sku s : me.skus) {
                if (s.coupon == c) {
                    return fail("already_received", "您已经领取过该券");
                }
            }
        } else {
            boolean cash = c.category.equals(CASH_BUY);
            String[] refused = charge(me, new BigDecimal(cash ? c.marketPrice : c.marketPriceVoucher),
                    cash ? "cash" : "voucher", "购买" + c.title);
            if (refused != null) {
                return fail(refused[0], refused[1]);
            }
        }
        c.usable--;
        c.used++;
        Sku s = new Sku("K" + next++, String.format("%012d", (long) (random.nextDouble() * 1e12)), c);
        me.skus.add(s);
        return succ(Api.obj("sku_id", s.id, "sku_code", s.code, "item_id", c.itemId));
    }

    /** orderPay, balancePay (cash) and orderReward (vouchers) from the caller to the other party. */
    private JsonObject pay(String service, JsonObject q, Member payer) {
        if (payer == null) {
            return fail("member_not_exist", "会员不存在");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(q, "amount"));
        } catch (NumberFormatException e) {
            return fail("invalid_amount", "金额错误");
        }
        if (amount.signum() <= 0) {
            return fail("invalid_amount", "金额错误");
        }
        String kind = service.equals("finance.orderReward") ? "voucher" : "cash";
        String summary = str(q, "detail").isEmpty() ? service : str(q, "detail");
        String[] refused = charge(payer, amount, kind, summary);
        if (refused != null) {
            return fail(refused[0], refused[1]);
        }
        Member to = members.get(payer.id.equals(str(q, "buyer_id")) ? str(q, "seller_id") : str(q, "buyer_id"));
        if (to != null && to != payer) {
            if (kind.equals("cash")) {
                to.cash = to.cash.add(amount);
            } else {
                to.voucher = to.voucher.add(amount);
            }
            to.bills.add(new String[] {kind, summary, "+" + money(amount), Store.now()});
        }
        return succ(Api.obj("out_trade_no", str(q, "out_trade_no"), "amount", money(amount)));
    }

    /** Takes an amount from a member's balance, or says why not: {error_code, error_msg}. */
    private static String[] charge(Member m, BigDecimal amount, String kind, String summary) {
        if (!m.paying) {
            return new String[] {"payment_refused", "暂不支持支付，未扣款"};
        }
        BigDecimal balance = kind.equals("cash") ? m.cash : m.voucher;
        if (balance.compareTo(amount) < 0) {
            return new String[] {"balance_not_enough", kind.equals("cash") ? "余额不足" : "礼券不足"};
        }
        if (kind.equals("cash")) {
            m.cash = m.cash.subtract(amount);
        } else {
            m.voucher = m.voucher.subtract(amount);
        }
        m.bills.add(new String[] {kind, summary, "-" + money(amount), Store.now()});
        return null;
    }

    /** Whether sign is the MD5 of the other parameters, sorted, as "k=v&...", followed by the security code. */
    static boolean signed(Map<String, String> p, String security) {
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(p.get(k));
        }
        return Store.md5(sb + security).equalsIgnoreCase(p.getOrDefault("sign", ""));
    }

    private static JsonObject succ(JsonElement data) {
        return Api.obj("returnCode", "1000", "returnMsg", "成功", "rsp_code", "succ", "systemTime", Store.compactNow(),
                "data", data);
    }

    private static JsonObject fail(String code, String message) {
        return Api.obj("returnCode", "3001", "returnMsg", message, "rsp_code", "fail", "error_code", code,
                "error_msg", message, "systemTime", Store.compactNow());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static boolean number(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
