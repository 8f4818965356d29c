/*
 * Gives the tests other customers: static helpers write customers, communities, friends, posts and
 * replies straight into the server's store, always holding the store's lock, and read or write
 * files of the OSS store over HTTP. A Peer instance is a socket client of the IM server that is
 * logged in as one customer. Its constructor connects, starts a daemon thread that turns
 * length-prefixed frames into SocketInfo packets on a queue, sends a login request and waits for
 * the reply. The send methods write frames, and next and receive take packets from the queue. Open
 * peers are kept in a static list that closeAll empties after a test, and closing a socket ends
 * its reader thread.
 */
package com.solvotec.mth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.ui.MainTabActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import replacement.api.Store;

/**
 * The other customers of the tests: their accounts, friends and posts in the replacement server's
 * store and its OSS files (the server fixtures), and a peer, a plain client of the IM protocol
 * (4-byte length, one SocketInfo) logged in as one of them.
 */
final class Peer implements AutoCloseable {
    /**
     * Peers not yet closed, shared by all tests so closeAll can reach them.
     */
    private static final List<Peer> open = new ArrayList<>();
    /**
     * Never reset, so numbers handed out in one run are not used again.
     */
    private static int nextPhone = 1;

    final String id, nick;
    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Filled only by the reader thread and emptied by next and receive, without a bound.
     */
    private final BlockingQueue<SocketPacket.SocketInfo> in = new LinkedBlockingQueue<>();

    /** Connects to the IM server and logs in as the customer. */
    Peer(Store.Customer c) throws IOException, InterruptedException {
        this.id = c.id;
        this.nick = c.nickName;
        socket = new Socket("127.0.0.1", Host.servers().imPort());
        // The peer is listed before its streams are opened, so closeAll still closes the socket if
        // anything below throws.
        open.add(this);
        out = new DataOutputStream(socket.getOutputStream());
        DataInputStream din = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    // Each frame is a 4-byte big-endian length, read by readInt, followed by that
                    // many bytes of body.
                    byte[] body = new byte[din.readInt()];
                    din.readFully(body);
                    // A body that does not parse throws InvalidProtocolBufferException, an
                    // IOException, so a bad frame also ends the loop.
                    in.add(SocketPacket.SocketInfo.parseFrom(body));
                }
            } catch (IOException closed) {
                // the socket was closed
            }
        }, "peer-" + id);
        // A daemon thread, so a peer left open does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        write(SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Request)
                .setRequestInfo(SocketPacket.RequestInfo.newBuilder().setCustomerId(id)
                        .setTypeEnum(SocketPacket.TypeEnum.Customer_Login).setData("{}")).build());
        // Waits up to 10 s for the login reply, and any packets that come before it are dropped.
        assertNotNull("peer login", next(p -> p.getSocketTypeEnum() == SocketPacket.SocketTypeEnum.Type_Response
                && p.getResponseInfo().getTypeEnum() == SocketPacket.TypeEnum.Customer_Login));
    }

    /**
     * Synchronized so the length and body of two frames from different threads are never
     * interleaved.
     */
    synchronized void write(SocketPacket.SocketInfo packet) throws IOException {
        byte[] body = packet.toByteArray();
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /**
     * Returns the built message so the caller can match its id against what arrives.
     */
    SocketPacket.MessageInfo send(int type, String receiver, int contentType, String content, String url) throws IOException {
        return send(message(type, receiver, contentType, content, url));
    }

    /** Sends a text (content type 1) message of this type: a chat text (type 1) or a control message. */
    Peer send(int type, String receiver, String content) throws IOException {
        // A text message has no URL, so an empty one is set.
        send(message(type, receiver, SocketPacket.ContentTypeEnum.Type_Text.getNumber(), content, ""));
        return this;
    }

    /** A message as the app's IMService builds it. */
    SocketPacket.MessageInfo.Builder message(int type, String receiver, int contentType, String content, String url) {
        // The id is a random UUID without dashes (32 hex digits), and the time has fourteen
        // digits. The type and content type must be numbers the enums define.
        return SocketPacket.MessageInfo.newBuilder()
                .setMessageId(UUID.randomUUID().toString().replace("-", ""))
                .setSender(id).setSenderNickName(nick).setReceiver(receiver).setReceiverNicName("")
                .setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
                .setType(SocketPacket.MessageTypeEnum.forNumber(type)).setStatus("1").setPushFlag("1")
                .setContentType(SocketPacket.ContentTypeEnum.forNumber(contentType))
                .setContent(content).setContentTypeUrl(url).setMention("");
    }

    SocketPacket.MessageInfo send(SocketPacket.MessageInfo.Builder b) throws IOException {
        SocketPacket.MessageInfo m = b.build();
        write(SocketPacket.SocketInfo.newBuilder().setSocketTypeEnum(SocketPacket.SocketTypeEnum.Type_Message)
                .setMessageInfo(m).build());
        return m;
    }

    SocketPacket.SocketInfo next(Predicate<SocketPacket.SocketInfo> match) throws InterruptedException {
        return next(match, 10000);
    }

    /** The next packet that matches, within the time, or null. */
    SocketPacket.SocketInfo next(Predicate<SocketPacket.SocketInfo> match, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The time left is worked out again on each pass. Packets that do not match are dropped,
        // not put back.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            SocketPacket.SocketInfo p = in.poll(left, TimeUnit.MILLISECONDS);
            if (p != null && match.test(p)) {
                return p;
            }
        }
        return null;
    }

    /** The next message of this type that reaches this customer within 10 s, the app's main looper running meanwhile. */
    SocketPacket.SocketInfo next(int type) {
        // A one-element array, because the lambda can only capture effectively final variables.
        SocketPacket.SocketInfo[] got = new SocketPacket.SocketInfo[1];
        // The queue is only polled without blocking, inside Host.waitFor. The result of waitFor is
        // ignored, so null comes back when nothing matched within 10 s.
        Host.waitFor(() -> {
            for (SocketPacket.SocketInfo p; got[0] == null && (p = in.poll()) != null; ) {
                // A packet that does not match sets null, which keeps the loop draining, and that
                // packet is lost.
                got[0] = p.getSocketTypeEnum() == SocketPacket.SocketTypeEnum.Type_Message
                        && p.getMessageInfo().getType().getNumber() == type ? p : null;
            }
            return got[0] != null;
        }, 10000);
        return got[0];
    }

    SocketPacket.MessageInfo receive() throws InterruptedException {
        return receive(10000);
    }

    /** The next chat message that reaches this customer within the time, or null. */
    SocketPacket.MessageInfo receive(long millis) throws InterruptedException {
        // Matches any packet of the message socket type, whatever the message's own type.
        SocketPacket.SocketInfo p = next(s -> s.getSocketTypeEnum() == SocketPacket.SocketTypeEnum.Type_Message, millis);
        return p == null ? null : p.getMessageInfo();
    }

    @Override
    public void close() throws IOException {
        open.remove(this);
        socket.close();
    }

    /** Closes the peers still open, after a test. */
    static void closeAll() throws IOException {
        // The list is copied because close removes each peer from it while the loop runs.
        for (Peer p : new ArrayList<>(open)) {
            p.close();
        }
    }

    // ---- the server's store

    static Store store() {
        return Host.servers().store();
    }

    static Store.Community community(String name, String city, String address, String lon, String lat) {
        // Finding or creating happens under the store's lock, so two calls cannot create the same
        // community twice.
        synchronized (store()) {
            return store().findOrCreateCommunity(name, city, address, lon, lat);
        }
    }

    /** A phone of a test area's range (its four first digits) that no customer has. */
    static String freePhone(String range) {
        synchronized (store()) {
            String phone;
            do {
                // The range is followed by the counter padded to seven digits, so counter 12 gives
                // the range followed by "0000012".
                phone = String.format("%s%07d", range, nextPhone++);
            } while (store().byPhone(phone) != null);
            return phone;
        }
    }

    /** A new customer of the community (password 123456), in its city and community groups. */
    static Store.Customer customer(String phone, String nick, Store.Community m) {
        Store s = store();
        synchronized (s) {
            Store.Customer c = new Store.Customer();
            c.id = s.newCustomerId();
            c.phone = phone;
            // The store keeps the MD5 of the password, and the app logs in with the plain text.
            c.password = Store.md5("123456");
            c.nickName = nick;
            c.communityId = m.id;
            c.createdTime = Store.now();
            // The community is counted as changed when the customer was created.
            c.communityChangedTime = c.createdTime;
            s.customers.put(c.id, c);
            // Joins the groups only after the customer is in the map.
            s.joinFixedGroups(c);
            return c;
        }
    }

    /** Makes the two customers friends of each other (where they are not yet). */
    static void friends(Store.Customer a, Store.Customer b) {
        Store s = store();
        synchronized (s) {
            // Each direction is checked on its own, so where only one row exists the missing one
            // is added.
            for (Store.Customer[] pair : new Store.Customer[][] {{a, b}, {b, a}}) {
                if (s.friendRow(pair[0].id, pair[1].id) == null) {
                    Store.Friend f = new Store.Friend();
                    f.id = s.newId();
                    f.ownerId = pair[0].id;
                    f.friendId = pair[1].id;
                    f.createdTime = Store.now();
                    s.friends.add(f);
                }
            }
        }
    }

    /** A post of the customer in the community (kind: Store.ACTIVITY or Store.IDLE), made at this time. */
    static Store.Post post(Store.Customer by, int kind, String content, String time) {
        Store s = store();
        synchronized (s) {
            Store.Post p = new Store.Post();
            p.id = s.newId();
            p.kind = kind;
            p.customerId = by.id;
            // The post belongs to its author's community.
            p.communityId = by.communityId;
            p.content = content;
            p.createdTime = time;
            p.updatedTime = time;
            s.posts.put(p.id, p);
            return p;
        }
    }

    /** A comment of the customer on the post (to no one in particular), made at this time. */
    static Store.Reply reply(Store.Customer by, Store.Post p, String content, String time) {
        Store s = store();
        synchronized (s) {
            Store.Reply r = new Store.Reply();
            r.id = s.newId();
            r.postId = p.id;
            // The reply takes its kind from the post.
            r.kind = p.kind;
            r.customerId = by.id;
            r.content = content;
            r.createdTime = time;
            s.replies.add(r);
            return r;
        }
    }

    /** The URL of a file of the app's bucket in the replacement OSS store. */
    static String oss(String key) {
        // No separator is added, so the configured base must end with a slash.
        return FrameConfig.getConfigItem("ossFileUrl") + "oss-mth-2/" + key;
    }

    /** The file the replacement OSS store holds at the URL, null when it holds none there. */
    static byte[] ossFile(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, or an IOException thrown while connecting or reading,
            // gives null.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Puts a file into the replacement OSS store at the URL, as an upload of another customer's app does. */
    static void ossPut(String url, byte[] data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(data);
        // getResponseCode sends the request and reads the status, which must be 200.
        assertEquals(200, c.getResponseCode());
    }

    // ---- the app

    /** Logs the customer in through the app and waits until its IM client is logged in too. */
    static MainTabActivity login(Store.Customer c) {
        // The IM probe is taken before Host.login and polled for up to 10 s after it.
        BooleanSupplier im = Host.imLogin();
        Activity main = Host.login(c.phone, "123456");
        assertTrue("main screen", main instanceof MainTabActivity);
        assertTrue("IM login", Host.waitFor(im, 10000));
        return (MainTabActivity) main;
    }
}
