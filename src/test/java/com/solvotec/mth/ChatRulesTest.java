/*
 * Robolectric tests that log a customer into the app, open a chat and check which messages
 * actually reach a Peer standing in for the other side. Each test builds customers, friendships or
 * groups with the ChatJobsTest helpers, logs in, types into a ChatActivity and then reads the
 * peer. A plain receive returns the next message. A null from receive(500) means nothing arrived
 * in that time. The peer field must be set before groupChat runs, because groupChat sends its
 * first group message through it. Mute state is written straight into the Store behind
 * Host.servers().
 */
package com.solvotec.mth;

import static com.solvotec.mth.ChatJobsTest.customer;
import static com.solvotec.mth.ChatJobsTest.friendChat;
import static com.solvotec.mth.ChatJobsTest.group;
import static com.solvotec.mth.ChatJobsTest.longPress;
import static com.solvotec.mth.ChatJobsTest.popup;
import static com.solvotec.mth.ChatJobsTest.recent;
import static com.solvotec.mth.ChatJobsTest.rows;
import static com.solvotec.mth.ChatJobsTest.rowView;
import static com.solvotec.mth.ChatJobsTest.touch;
import static com.solvotec.mth.ChatJobsTest.type;
import static com.solvotec.mth.Host.follow;
import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Peer.friends;
import static com.solvotec.mth.Peer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

import replacement.api.Store;

/** The rules the chat jobs rest on: what may be sent, by whom, where and how often. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * Holds the current test's peer. Each test assigns it right after login, or before login when
     * messages must wait offline.
     */
    private Peer peer;

    @Test
    public void textMustBeNonEmptyAtMost500CharsAndNineLineBreaks() throws Exception {
        Store.Customer me = customer("小孔"), friend = customer("小曹");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);

        // Three spaces count as empty text and only raise a toast.
        type(chat, "   ");
        assertEquals("字数不能为空", ShadowToast.getTextOfLatestToast());
        // 501 characters is one over the length limit.
        type(chat, repeat("长", 501));
        assertEquals("字数不能超过500", ShadowToast.getTextOfLatestToast());
        // Ten line breaks are one too many, though twenty characters is far under the length
        // limit.
        type(chat, repeat("行\n", 10));
        assertEquals("换行太多", ShadowToast.getTextOfLatestToast());
        // 491 characters plus 9 breaks makes exactly 500 characters with nine breaks, the largest
        // text both rules let through.
        type(chat, repeat("长", 491) + repeat("\n", 9));
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(500, got.getContent().length());
        // The three refused texts never reached the peer, so the 500-character one was the only
        // message sent.
        assertNull("nothing else was sent", peer.receive(500));
    }

    @Test
    public void onlyTheMutedMemberCannotSendUntilUnmuted() throws Exception {
        Store.Customer me = customer("小严"), owner = customer("小华"), other = customer("小水");
        Store.Group g = group(owner, "读书会", "", me, other);
        MainTabActivity main = login(me);
        peer = new Peer(owner);
        ChatActivity chat = groupChat(main, g);

        // the owner mutes another member: the notice shows, I may still talk
        mute(g, other, true);
        // The notice body names the muted member; the chat shows it as a row with the forbid text.
        String others = forbid(other);
        peer.send(peer.message(2, g.id, 21, others, "").setReceiverNicName(g.name));
        // The notice must show in the chat before typing, so the chat has seen the mute first.
        assertTrue(Host.waitFor(() -> ChatJobsTest.contents(chat).contains(others), 10000));
        assertEquals("小水被禁言", text(rowView(chat, others), R.id.forbidChat_text));
        type(chat, "大家好");
        assertEquals("大家好", peer.receive().getContent());

        // then me (as BannedListActivity does it: on the server, and a notice to the group)
        mute(g, me, true);
        String mine = forbid(me);
        peer.send(peer.message(2, g.id, 21, mine, "").setReceiverNicName(g.name));
        assertTrue(Host.waitFor(() -> ChatJobsTest.contents(chat).contains(mine), 10000));
        type(chat, "我还能说话吗");
        assertEquals("已经被禁言,无法发送消息", ShadowToast.getTextOfLatestToast());
        assertNull(peer.receive(500));

        // The server set is cleared before the notice with 22 is posted, so the two agree when the
        // chat reacts.
        mute(g, me, false);
        peer.send(peer.message(2, g.id, 22, mine, "").setReceiverNicName(g.name));
        // The unmute notice has the same content as my mute notice, so contains cannot tell them
        // apart. Five rows means it landed: welcome, the other member's notice, my greeting, my
        // notice and this one.
        assertTrue(Host.waitFor(() -> ChatJobsTest.contents(chat).size() == 5, 10000));
        type(chat, "谢谢群主");
        assertEquals("谢谢群主", peer.receive().getContent());
    }

    /**
     * Adds or removes the customer in the group's mute set while holding the Store's monitor.
     * computeIfAbsent creates the set on first use, and removing an id that is not there changes
     * nothing.
     */
    private static void mute(Store.Group g, Store.Customer c, boolean on) {
        Store s = Host.servers().store();
        synchronized (s) {
            Set<String> muted = s.mutes.computeIfAbsent(g.id, k -> new LinkedHashSet<>());
            if (on) {
                muted.add(c.id);
            } else {
                muted.remove(c.id);
            }
        }
    }

    /**
     * Builds the JSON notice body from the customer's id and nickname, with an empty alloc field.
     */
    private static String forbid(Store.Customer c) {
        return "{\"forbidNickNameAlloc\":\"\",\"forbidMemberID\":\"" + c.id + "\",\"forbidNickName\":\"" + c.nickName + "\"}";
    }

    /**
     * City and community groups take one message a day from each customer. (The chat hides its
     * input panel in these groups; the send button is tapped as the panel's own listener has it.)
     */
    @Test
    public void cityGroupTakesOneMessageADay() throws Exception {
        Store.Customer me = customer("小金"), neighbour = customer("小魏");
        MainTabActivity main = login(me);
        // The city group id is taken from the community the Store assigned to me at login.
        String cityGroupId = Host.servers().store().communityOf(me).cityGroupId;
        peer = new Peer(neighbour);
        // as the home page opens the city group
        assertTrue(Host.waitFor(() -> GroupManager.getInstance().findGroupById(cityGroupId) != null, 10000));
        ChatActivity.actionActivity(main, false, null, GroupManager.getInstance().findGroupById(cityGroupId), 1, cityGroupId);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals(View.GONE, chat.findViewById(R.id.customInputPanelView).getVisibility());

        type(chat, "新年好");
        assertEquals("新年好", peer.receive().getContent());
        // A second message on the same day is refused, and the peer gets nothing.
        type(chat, "再说一句");
        assertEquals("您每天授权只能发一条！", ShadowToast.getTextOfLatestToast());
        assertNull(peer.receive(500));
    }

    @Test
    public void onlyOwnMessagesCanBeRecalled() throws Exception {
        Store.Customer me = customer("小陶"), friend = customer("小姜");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);
        // The friend's message must be in the chat first, so there is a row not sent by me.
        peer.send(1, me.id, 1, "他的话", "");
        assertTrue(Host.waitFor(() -> ChatJobsTest.contents(chat).contains("他的话"), 10000));
        type(chat, "我的话");
        // Takes my own message off the peer, which also shows the send finished before the long
        // presses.
        peer.receive();

        longPress(rowView(chat, "他的话").findViewById(R.id.message));
        // On the friend's row the recall entry of the popup is hidden.
        assertEquals(View.GONE, popup().findViewById(R.id.getBack).getVisibility());
        longPress(rowView(chat, "我的话").findViewById(R.id.message));
        assertEquals(View.VISIBLE, popup().findViewById(R.id.getBack).getVisibility());
    }

    @Test
    public void aFriendChatUnderAClosedGroupChatStillSendsToTheFriend() throws Exception {
        Store.Customer me = customer("小汪"), friend = customer("小祁");
        friends(me, friend);
        Store.Group g = group(friend, "读书群", "", me);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);
        // a group chat opens over it and closes again
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
        Host.close(groupChat(main, g));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(chat);
        type(chat, "回到私聊");
        SocketPacket.MessageInfo got = peer.receive();
        // The message goes out as Type_1, the same type the peer uses for friend messages, and not
        // to the group.
        assertEquals(SocketPacket.MessageTypeEnum.Type_1, got.getType());
        assertEquals("回到私聊", got.getContent());
    }

    @Test
    public void voiceShorterThanASecondOrSilentIsNotSent() throws Exception {
        Store.Customer me = customer("小戚"), friend = customer("小谢");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);
        chat.findViewById(R.id.voiceSwitchButton).performClick();
        // Gives the looper 50 ms to switch the panel to voice mode before the button is looked up.
        Host.advance(50);
        View button = chat.findViewById(R.id.voiceButton);

        touch(chat, button, MotionEvent.ACTION_DOWN);
        // Releasing at once gives a recording under a second, which only toasts.
        touch(chat, button, MotionEvent.ACTION_UP);
        assertEquals("录音时间不能低于一秒钟", ShadowToast.getTextOfLatestToast());
        // Runs the looper on so the first recording has ended before the next press.
        Host.advance(200);

        // the recorder hears nothing (its amplitude stays 0) for more than 1.2 s
        touch(chat, button, MotionEvent.ACTION_DOWN);
        // 1100 ms pass in real time for the recorder and 1300 ms on the looper clock, and both
        // pass before the dialog is read.
        Thread.sleep(1100);
        Host.advance(1300);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvContent).startsWith("麦克风没有声音"));
        touch(chat, button, MotionEvent.ACTION_UP);
        // Neither recording reaches the peer.
        assertNull(peer.receive(500));
    }

    /** A fast server's ack can beat the screen's save of the sent message; the id must still land. */
    @Test
    public void sentMessageGetsItsServerIdWhenTheAckComesFirst() throws Exception {
        Store.Customer me = customer("小柏"), friend = customer("小水");
        friends(me, friend);
        login(me);
        peer = new Peer(friend);
        // Sends straight through the netty client so the save below can run after the ack.
        Message sent = MainTabActivity.getNetty().sendTextToFrend(friend.id, friend.nickName, "回执先到", "");
        SocketPacket.MessageInfo got = peer.receive();
        // Gives the ack time to arrive before the message is saved.
        Thread.sleep(200);
        // as ChatActivity.updateUI does once the send call has returned
        MessageManager.getInstance().saveSerializable(sent);
        // Polls for up to 5 s until the first stored friend record carries the id the peer
        // received.
        assertTrue(Host.waitFor(() -> got.getMessageId().equals(
                MessageManager.getInstance().getFriendMessageRecord(friend.id, 0).get(0).serverMsgId), 5000));
    }

    @Test
    public void offlineMessagesComeOnlyOnce() throws Exception {
        Store.Customer me = customer("小邹"), friend = customer("小喻");
        friends(me, friend);
        peer = new Peer(friend);
        peer.send(1, me.id, 1, "留言", "");
        MainTabActivity main = login(me);
        ListView list = main.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> recent(list, friend.id) != null, 10000));
        // the app confirmed the batch; logging in to the IM server again brings nothing more
        String[] batch = new String[1];
        // Captures the data extra of the unread-messages broadcast that follows the second socket
        // login.
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                batch[0] = intent.getStringExtra("data");
            }
        }, new IntentFilter("com.solvotec.mth.RECEIVE_NO_READ\uff3fMESSAGE"), Context.RECEIVER_NOT_EXPORTED);
        MainTabActivity.getNetty().loginSocketServer();
        assertTrue(Host.waitFor(() -> batch[0] != null, 10000));
        // An empty JSON object means the server had no unread batch left to send again.
        assertEquals("{}", batch[0]);
        // The count stays at 1 and the friend has only one row, so the offline message was not
        // added twice.
        assertEquals(1, recent(list, friend.id).count);
        assertEquals(1, rows(list).stream().filter(r -> friend.id.equals(r.tag)).count());
    }

    /** Opens a group chat from its row in the recent conversations, after a message came in. */
    private ChatActivity groupChat(MainTabActivity main, Store.Group g) throws Exception {
        // The welcome message puts the group into the recent list, which is the only way this
        // helper opens it.
        peer.send(peer.message(2, g.id, 1, "欢迎", "").setReceiverNicName(g.name));
        ListView list = main.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> recent(list, g.id) != null, 10000));
        // The click position is the group row's index in the list's rows, found again after the
        // wait.
        list.performItemClick(null, rows(list).indexOf(recent(list, g.id)), 0);
        ChatActivity chat = follow(ChatActivity.class);
        // the server's answer on my mute state has come
        assertTrue(Host.waitFor(() -> !"".equals(AppConfig.get(chat, g.id + "gag", "")), 10000));
        return chat;
    }

    /**
     * Returns n copies of s joined together; n of zero gives an empty string.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }
}
