// Part of the replacement API server (stands in for the app's unreachable backend): everything it
// knows, kept in memory. Handlers lock the Store instance around each request.
package replacement.api;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Store {
    public static final String GUEST_SESSION = "YOUR_GUEST_SESSION_ID";
    public static final String GUEST_ID = "100616";
    /** Post kinds, as the app's content type codes: 0 activity, 1 idle item, 2 group topic. */
    public static final int ACTIVITY = 0, IDLE = 1, TOPIC = 2;
    /** Group types: 0 the fixed city and community groups, 1 a neighbour group, 2 a merchant's team. */
    public static final String FIXED_GROUP = "0", NEIGHBOUR_GROUP = "1", MERCHANT_GROUP = "2";
    /** Experience needed for levels 2..10 (level 1 starts at 0). */
    static final int[] LEVELS = {20, 60, 150, 300, 600, 1000, 1600, 2500, 4000};
    /** Missions (type, experience each, times a day): 0 log in, 1 reply, 2 publish. */
    static final String[][] MISSIONS = {{"0", "5", "1"}, {"1", "2", "5"}, {"2", "10", "3"}};
    /** Months a customer must wait before changing community again. */
    static final String CHANGE_COMMUNITY_MONTHS = "6";
    /** Profile share at which others' details may be seen. */
    static final String QUOTA = "0.60";

    public static class Customer {
        public String id, phone, password = "", nickName = "", nickNameAlloc = "", gender = "1", birthDay = "",
                career = "", motto = "", email = "", address = "", tags = "", type = "0", communityId,
                longitude = "", latitude = "", channel = "", deviceNumber = "", maritalStatus = "",
                mthUser = "", mthUserID = "", industryType = "0", createdTime, communityChangedTime,
                shopIntroduce = "", shopAddress = "", serviceScope = "", businessScope = "";
        public int experience, gold, draws;
        public final List<JsonObject> photos = new ArrayList<>();
        public final List<JsonObject> merchantImages = new ArrayList<>();
    }

    public static class Community {
        public String id, name, city, address, longitude, latitude, cityGroupId, communityGroupId;
    }

    public static class Post {
        public String id, customerId, communityId, content = "", thumbnail = "", sortType = "0", title = "",
                originalPrice = "", currentPrice = "", groupId = "", createdTime, updatedTime, status = "0";
        public int kind, readCount;
        public boolean deleted;
        /** Share and promotion fields (expand*, source*, share*, extras, limitation), echoed as sent. */
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    public static class Reply {
        public String id, postId, customerId, replyCustomerId = "", content = "", thumbnail = "", createdTime;
        public int kind;
        public boolean deleted;
    }

    public static class Agree {
        public String id, postId, customerId, createdTime;
        public int kind;
    }

    public static class Group {
        public String id, name, summary = "", marks = "", icon = "", rules = "", type, creatorId, communityId,
                createdTime, updatedTime, status = "0";
    }

    public static class Member {
        public String id, groupId, customerId, groupNickName = "", disturb = "0", joinedTime;
    }

    /** One direction of a friendship; each friendship has two rows, one per owner. */
    public static class Friend {
        public String id, ownerId, friendId, remarkName = "", status = "0", createdTime;
    }

    public static class Gift {
        public String id, serialNumber, amount, password, ownerId, status = "1", scratchFlag = "0",
                createdTime, bindedTime, expirationTime;
    }

    /** A voucher coming to (type 0) or leaving (type 1) a customer. */
    public static class GiftLog {
        public String id, giftId, customerId, type, time;
    }

    public static class GoldConfig {
        public String id, type, value, gold, count, filePathImage;
    }

    public static class Content {
        public String id, type, title, content, filePathImage = "", createdTime;
        public final List<String> images = new ArrayList<>();
    }

    /** A famous person whose name is allocated as nickNameAlloc. */
    public static class Historic {
        public String name, gender, month, introduce;
    }

    /** An account of the partner site that mthLogin checks. */
    public static class MthAccount {
        public String mthUserID, mthUser, mobile, password;
    }

    public static class Log {
        public String customerId, type, amount, description, time, date;
    }

    public static class Invite {
        public String inviterId, inviteeId, channel, gold, time;
    }

    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Community> communities = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final List<Reply> replies = new ArrayList<>();
    public final List<Agree> agrees = new ArrayList<>();
    /** customerId + "/" + postId of each followed post. */
    public final Set<String> attentions = new LinkedHashSet<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final List<Member> members = new ArrayList<>();
    public final List<Friend> friends = new ArrayList<>();
    /** customerId -> customers whose posts they shield. */
    public final Map<String, Set<String>> shields = new HashMap<>();
    /** groupId -> muted customers. */
    public final Map<String, Set<String>> mutes = new HashMap<>();
    /** customerId -> days signed in, "yyyy-MM-dd". */
    public final Map<String, TreeSet<String>> signs = new HashMap<>();
    public final List<Log> experienceLogs = new ArrayList<>();
    public final List<Log> goldLogs = new ArrayList<>();
    public final Map<String, GoldConfig> goldConfigs = new LinkedHashMap<>();
    public final Map<String, Gift> gifts = new LinkedHashMap<>();
    public final List<GiftLog> giftLogs = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    public final List<Content> contents = new ArrayList<>();
    public final Map<String, String> agreements = new HashMap<>();
    /** Label type ("0" personal, "1" group, "3" after registering) -> label pool. */
    public final Map<String, List<String>> labels = new HashMap<>();
    /** customerId + "/" + pool -> label batches handed out so far. */
    public final Map<String, Integer> labelTurns = new HashMap<>();
    public final List<Historic> historics = new ArrayList<>();
    public final List<MthAccount> mthAccounts = new ArrayList<>();
    public final List<String> signRewardImages = new ArrayList<>();
    /** Base URL of uploaded files (the OSS store of this server), ending in "/". */
    public String fileUrl = "http://127.0.0.1:18080/oss/";

    private final SecureRandom random = new SecureRandom();
    private int nextCustomer = 100620, nextGroup = 200010, nextId = 1000;

    public String newId() {
        return String.valueOf(nextId++);
    }

    public String newCustomerId() {
        return String.valueOf(nextCustomer++);
    }

    public String newGroupId() {
        return String.valueOf(nextGroup++);
    }

    public int random(int bound) {
        return random.nextInt(bound);
    }

    // ---- time

    public static String now() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String compactNow() {
        return format("yyyyMMddHHmmss", new Date());
    }

    public static String today() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- customers and sessions

    public Customer customer(String id) {
        return id == null ? null : customers.get(id);
    }

    public Customer byPhone(String phone) {
        for (Customer c : customers.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(c.phone)) {
                return c;
            }
        }
        return null;
    }

    public String newSession(String customerId) {
        String sid = md5(customerId + ":" + System.nanoTime() + ":" + random.nextLong());
        sessions.put(sid, customerId);
        return sid;
    }

    /** The customer of a session id, the guest for the guest session, null when unknown. */
    public String customerOfSession(String sid) {
        if (GUEST_SESSION.equals(sid)) {
            return GUEST_ID;
        }
        return sid == null ? null : sessions.get(sid);
    }

    public Community communityOf(Customer c) {
        return communities.get(c.communityId);
    }

    /** The community with this name in this city, made (with its groups) when new. */
    public Community findOrCreateCommunity(String name, String city, String address, String lon, String lat) {
        Community cityMate = null;
        for (Community m : communities.values()) {
            if (m.name.equals(name) && m.city.equals(city)) {
                return m;
            }
            if (m.city.equals(city)) {
                cityMate = m;
            }
        }
        Community m = new Community();
        m.id = newId();
        m.name = name;
        m.city = city;
        m.address = address;
        m.longitude = lon;
        m.latitude = lat;
        m.cityGroupId = cityMate != null ? cityMate.cityGroupId
                : newGroup(city + "同城", FIXED_GROUP, "", m.id, "同城的邻居都在这里").id;
        m.communityGroupId = newGroup(name + "邻里", FIXED_GROUP, "", m.id, name + "的邻居都在这里").id;
        communities.put(m.id, m);
        return m;
    }

    // ---- SMS codes

    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // The code is only printed to this server's console and kept in smsCodes for smsMatches to
        // check; unlike a real SMS gateway, no text message is ever sent to the phone.
        System.out.println("[api] SMS code for " + phone + ": " + code);
        return code;
    }

    public boolean smsMatches(String phone, String pin) {
        return pin != null && !pin.isEmpty() && pin.equals(smsCodes.get(phone));
    }

    // ---- groups

    public Group newGroup(String name, String type, String creatorId, String communityId, String summary) {
        Group g = new Group();
        g.id = newGroupId();
        g.name = name;
        g.type = type;
        g.creatorId = creatorId;
        g.communityId = communityId;
        g.summary = summary;
        g.createdTime = now();
        g.updatedTime = g.createdTime;
        groups.put(g.id, g);
        if (!creatorId.isEmpty()) {
            addMember(g.id, creatorId);
        }
        return g;
    }

    public Member member(String groupId, String customerId) {
        for (Member m : members) {
            if (m.groupId.equals(groupId) && m.customerId.equals(customerId)) {
                return m;
            }
        }
        return null;
    }

    public Member addMember(String groupId, String customerId) {
        Member m = member(groupId, customerId);
        if (m == null) {
            m = new Member();
            m.id = newId();
            m.groupId = groupId;
            m.customerId = customerId;
            m.joinedTime = now();
            members.add(m);
        }
        return m;
    }

    public List<String> membersOf(String groupId) {
        List<String> ids = new ArrayList<>();
        for (Member m : members) {
            if (m.groupId.equals(groupId)) {
                ids.add(m.customerId);
            }
        }
        return ids;
    }

    /** Puts a customer (not the guest, who only looks on) into the city and community groups of their community. */
    public void joinFixedGroups(Customer c) {
        Community m = communityOf(c);
        if (m != null && !GUEST_ID.equals(c.id)) {
            addMember(m.cityGroupId, c.id);
            addMember(m.communityGroupId, c.id);
        }
    }

    // ---- friends

    public Friend friendRow(String ownerId, String friendId) {
        for (Friend f : friends) {
            if (f.ownerId.equals(ownerId) && f.friendId.equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    public Set<String> shieldsOf(String customerId) {
        return shields.computeIfAbsent(customerId, k -> new LinkedHashSet<>());
    }

    // ---- experience and gold

    public static int level(int experience) {
        int level = 1;
        for (int t : LEVELS) {
            if (experience >= t) {
                level++;
            }
        }
        return level;
    }

    /** Experience at which the next level starts (the top threshold once there). */
    public static int nextLevelAt(int experience) {
        for (int t : LEVELS) {
            if (experience < t) {
                return t;
            }
        }
        return LEVELS[LEVELS.length - 1];
    }

    public int timesToday(String customerId, String missionType) {
        int n = 0;
        String day = today();
        for (Log l : experienceLogs) {
            if (l.customerId.equals(customerId) && l.type.equals(missionType) && l.date.equals(day)) {
                n++;
            }
        }
        return n;
    }

    /** Gives the experience of one mission unless today's maximum is reached; returns the gain. */
    public int award(Customer c, String missionType) {
        for (String[] m : MISSIONS) {
            if (m[0].equals(missionType) && timesToday(c.id, missionType) < Integer.parseInt(m[2])) {
                int gain = Integer.parseInt(m[1]);
                c.experience += gain;
                Log l = new Log();
                l.customerId = c.id;
                l.type = missionType;
                l.amount = String.valueOf(gain);
                l.time = now();
                l.date = today();
                experienceLogs.add(l);
                return gain;
            }
        }
        return 0;
    }

    public void gold(Customer c, int amount, String description) {
        c.gold += amount;
        Log l = new Log();
        l.customerId = c.id;
        l.amount = String.valueOf(amount);
        l.description = description;
        l.time = compactNow();
        l.date = today();
        goldLogs.add(l);
    }

    // ---- vouchers

    public Gift newGift(String ownerId, String amount, int validDays) {
        Gift g = new Gift();
        g.id = newId();
        g.serialNumber = String.format("%s%04d", format("yyyyMMdd", new Date()), Integer.parseInt(g.id) % 10000);
        g.amount = amount;
        g.password = String.format("%08d", random.nextInt(100000000));
        g.ownerId = ownerId;
        g.createdTime = compactNow();
        g.bindedTime = g.createdTime;
        g.expirationTime = format("yyyyMMddHHmmss", new Date(System.currentTimeMillis() + validDays * 86400000L));
        gifts.put(g.id, g);
        logGift(g, ownerId, "0");
        return g;
    }

    public void logGift(Gift g, String customerId, String type) {
        GiftLog l = new GiftLog();
        l.id = newId();
        l.giftId = g.id;
        l.customerId = customerId;
        l.type = type;
        l.time = compactNow();
        giftLogs.add(l);
    }

    public Gift giftBySerial(String ownerId, String serialNumber) {
        for (Gift g : gifts.values()) {
            if (g.ownerId.equals(ownerId) && g.serialNumber.equals(serialNumber)) {
                return g;
            }
        }
        return null;
    }

    // ---- places

    /** Metres between two points given as text; 0 when either is missing. */
    public static long distance(String lon1, String lat1, String lon2, String lat2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1, dLon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(a1) * Math.cos(a2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String ossUrl(String folder, String key) {
        return fileUrl + "oss-mth-2/" + folder + "/" + key;
    }
}
