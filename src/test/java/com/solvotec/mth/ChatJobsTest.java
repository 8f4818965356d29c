/*
 * Drives the app's chat screens under Robolectric against the servers Host provides. A Peer logged
 * in as the second customer sends socket packets and receives what the app sends. Each test makes
 * fresh customers with customer(), sets up friendship or a group straight in the shared Store,
 * logs the first customer in and works the screens as a user would, checking what is shown and
 * what the peer gets. Uploads are checked in, and incoming files put into, the object store
 * reached through oss, ossPut and ossFile. The helpers at the end read messages and rows through
 * the list adapters, build touches and long presses, and make card JSON, JPEG and AMR payloads.
 */
package com.solvotec.mth;

import static com.solvotec.mth.Host.close;
import static com.solvotec.mth.Host.follow;
import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Peer.friends;
import static com.solvotec.mth.Peer.login;
import static com.solvotec.mth.Peer.oss;
import static com.solvotec.mth.Peer.ossFile;
import static com.solvotec.mth.Peer.ossPut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bean.Gift;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.ui.GiftTransferActivity;
import com.solvotec.mth.ui.GroupMemberActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.bendi.ChatDiscountActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.ChatImageActivity;
import com.solvotec.mth.ui.chat.MapActivity;
import com.solvotec.mth.ui.chat.ShareLoctionActivity;
import com.solvotec.mth.ui.me.MyFriendListActivity;
import com.solvotec.mth.utils.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import replacement.api.Store;

/** Jobs C1-C10 (chat) between a customer in the app and a second customer on a plain IM client. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The second customer's connection. Most tests set it after logging the first customer in; c9
     * sets it before, so that its first message waits while the app is offline.
     */
    private Peer peer;

    /** A customer of a community of this test area, with password 123456. */
    static Store.Customer customer(String nick) {
        // Every call takes a new phone number from Peer.freePhone, so tests never share an
        // account, and gives each customer a community built from the same fixed name, city,
        // address and coordinates.
        return Peer.customer(Peer.freePhone("1393"), nick, Peer.community("聊天苑", "聊天市", "聊天路1号", "113.90", "22.58"));
    }

    /**
     * Two messages from the friend must show as one recent row with count 2, the latest text as
     * its preview and 2 on the main tab's counter; opening and closing the chat brings both counts
     * back to 0.
     */
    @Test
    public void c1RecentConversationsShowUnreadCounts() throws Exception {
        Store.Customer me = customer("小周"), friend = customer("小吴");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        peer.send(1, me.id, 1, "在吗", "");
        peer.send(1, me.id, 1, "晚上一起吃饭", "");
        ListView list = main.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> recent(list, friend.id) != null && recent(list, friend.id).count == 2, 10000));
        // getView with a null convertView builds a fresh row, so the check doesn't depend on the
        // list having been laid out.
        View row = list.getAdapter().getView(rows(list).indexOf(recent(list, friend.id)), null, list);
        assertEquals("小吴", text(row, R.id.tvAuthor));
        assertEquals("晚上一起吃饭", text(row, R.id.tvLocAndTime));
        assertEquals(2, main.noReadMsgCount);

        list.performItemClick(row, rows(list).indexOf(recent(list, friend.id)), 0);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals(Arrays.asList("在吗", "晚上一起吃饭"), contents(chat));
        close(chat);
        assertTrue(Host.waitFor(() -> recent(list, friend.id).count == 0 && main.noReadMsgCount == 0, 5000));
    }

    /**
     * Checks the way out (sender, type and text as the peer receives them) and the way back: the
     * reply is listed after the sent message.
     */
    @Test
    public void c2FriendChatSendsAndReceivesText() throws Exception {
        Store.Customer me = customer("小郑"), friend = customer("小王");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);

        type(chat, "你好，我是小郑");
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(me.id, got.getSender());
        assertEquals(SocketPacket.MessageTypeEnum.Type_1, got.getType());
        assertEquals(SocketPacket.ContentTypeEnum.Type_Text, got.getContentType());
        assertEquals("你好，我是小郑", got.getContent());
        // the server's ack gives the sent message its server id (what a recall names)
        assertTrue(Host.waitFor(() -> got.getMessageId().equals(messages(chat).get(0).serverMsgId), 5000));

        // The reply has to come after the sent text, in that order, for the list equality to hold.
        peer.send(1, me.id, 1, "你好小郑", "");
        assertTrue(Host.waitFor(() -> contents(chat).equals(Arrays.asList("你好，我是小郑", "你好小郑")), 10000));
    }

    /**
     * A group message opens a group chat whose rows carry the sender's name, and the notice panel
     * shows the rules held by the server. Typing @ picks a member, whose name is inserted into the
     * text and whose id travels as a mention. An incoming mention of me shows a banner that a tap
     * clears.
     */
    @Test
    public void c3GroupChatWithMentionAndNotice() throws Exception {
        Store.Customer me = customer("小冯"), owner = customer("小陈");
        Store.Group g = group(owner, "羽毛球群", "每周六上午九点小区球场活动", me);
        MainTabActivity main = login(me);
        peer = new Peer(owner);
        // The peer addresses the group id and sets the group's name as the receiver nick name.
        peer.send(peer.message(2, g.id, 1, "周六打球吗", "").setReceiverNicName(g.name));
        ListView list = main.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> recent(list, g.id) != null, 10000));
        // The click listener uses only the position, so no view is passed.
        list.performItemClick(null, rows(list).indexOf(recent(list, g.id)), 0);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals(Arrays.asList("周六打球吗"), contents(chat));
        // beside the sender's name, the text is laid out as wide as it needs
        View row = rowView(chat, "周六打球吗");
        // Width exactly the chat list's and height unlimited; the layout at the measured size then
        // gives the message view a real width to compare.
        row.measure(View.MeasureSpec.makeMeasureSpec(chatList(chat).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertEquals("小陈", text(row, R.id.nikeName));
        TextView said = row.findViewById(R.id.message);
        // The message view must be at least as wide as its text's drawn width plus its left and
        // right padding, so the text fits on one line.
        assertTrue(said.getWidth() >= said.getPaint().measureText("周六打球吗") + said.getTotalPaddingLeft() + said.getTotalPaddingRight());

        // the group notice: the rules the server holds
        chat.findViewById(R.id.iv_right).performClick();
        // The notice text arrives later than the panel, so it is waited for after the panel is
        // already visible.
        TextView notice = chat.findViewById(R.id.grouptext);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llgrout).getVisibility());
        assertTrue(Host.waitFor(() -> notice.getText().toString().equals("每周六上午九点小区球场活动"), 5000));

        // "@" opens the member list; picking a member reopens the chat with the mention
        EditText input = chat.findViewById(R.id.messageEditText);
        // Ending the input with @ opens the member list; the chat is closed here because picking a
        // member starts a new chat screen.
        input.setText("好的@");
        GroupMemberActivity members = follow(GroupMemberActivity.class);
        close(chat);
        ListView lv = members.findViewById(R.id.lv);
        // The member list is waited for and must hold a single row.
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 1, 10000));
        lv.performItemClick(null, 0, 0);
        ChatActivity again = follow(ChatActivity.class);
        EditText input2 = again.findViewById(R.id.messageEditText);
        // The chosen member's name follows the @, then one space.
        assertEquals("好的@小陈 ", input2.getText().toString());
        type(again, input2.getText() + "我去");
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(SocketPacket.MessageTypeEnum.Type_2, got.getType());
        assertEquals(g.id, got.getReceiver());
        assertEquals("好的@小陈 我去", got.getContent());
        // The mention list that is sent holds the owner's id.
        assertTrue(got.getMention().contains(owner.id));

        // a message that mentions me shows the reminder banner; tapping it clears the mention
        peer.send(peer.message(2, g.id, 1, "@小冯 带球拍", "").setReceiverNicName(g.name).setMention("," + me.id));
        // The mention field is a comma followed by my id.
        View banner = again.findViewById(R.id.rlremind);
        assertTrue(Host.waitFor(() -> contents(again).contains("@小冯 带球拍"), 10000));
        rowView(again, "@小冯 带球拍");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // rowView renders the mentioning row first; the banner text is then the sender's nick, a
        // colon, two spaces and the message.
        assertEquals("小陈:  @小冯 带球拍", text(again.getWindow().getDecorView(), R.id.remind_text));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Tapping the banner hides it and empties the mention stored on that message.
        assertEquals("", message(again, "@小冯 带球拍").mention);
    }

    /**
     * Three image paths: a camera shot and one album pick are sent and uploaded, and the friend's
     * picture is shown, opened in the viewer and saved into the DCIM camera folder.
     */
    @Test
    public void c4ImageMessagesSendReceiveViewAndSave() throws Exception {
        Store.Customer me = customer("小褚"), friend = customer("小卫");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);

        // from the camera: the camera app writes the picture where the chat asked it to
        Host.mediaStore();
        // Host.mediaStore() with no files prepares an empty picture store for the camera path.
        chat.findViewById(R.id.tool_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test stands in for the camera app: it writes a 640 x 480 JPEG to the file named by
        // the chat's EXTRA_OUTPUT, then returns RESULT_OK with an empty intent.
        Files.write(new File(out.getPath()).toPath(), jpeg(640, 480));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Host.advance(100);
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(SocketPacket.ContentTypeEnum.Type_Image, got.getContentType());
        JSONObject sent = new JSONObject(got.getContent());
        // ow carries the original width, 640 here; the message names an image key and a thumbnail
        // key, and both objects must reach the store.
        assertEquals(640, sent.getInt("ow"));
        assertTrue(Host.waitFor(() -> ossFile(oss("shume-prod-chat-image/" + sent.optString("image"))) != null
                && ossFile(oss("shume-prod-chat-image/" + sent.optString("thumbnail"))) != null, 10000));

        // from the album, one picture at most: a second tick is refused, and only the ticked picture is sent
        File[] album = {new File(Host.app().getCacheDir(), "album-1.jpg"), new File(Host.app().getCacheDir(), "album-2.jpg")};
        // Two album pictures of different sizes, so the one sent can be told apart by its width.
        Files.write(album[0].toPath(), jpeg(320, 240));
        Files.write(album[1].toPath(), jpeg(240, 320));
        Host.mediaStore(album);
        chat.findViewById(R.id.tool_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker the chat started for a result is run by the test itself, and its result is
        // forwarded back to the chat.
        Activity choice = Host.start(pick.intent);
        android.widget.GridView grid = choice.findViewById(R.id.gv);
        Host.idle();
        // The second checkbox is kept in a variable so it can be checked to stay unticked after
        // the refusal.
        View second = grid.getChildAt(1).findViewById(R.id.checkbox);
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        second.performClick();
        assertEquals("最多只能选择1张", Host.toast());
        assertTrue(!((android.widget.CheckBox) second).isChecked());
        // The confirm button counts picked over allowed, 1 of 1.
        assertEquals("完成(1/1)", text(choice, R.id.tv_right1));
        choice.findViewById(R.id.tv_right1).performClick();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        Host.advance(100);
        // Only the first picture, 320 wide, is sent, and no second packet comes within 2000 ms.
        assertEquals(320, new JSONObject(peer.receive().getContent()).getInt("ow"));
        assertEquals(null, peer.receive(2000));

        // the friend's picture: uploaded, then sent; the chat shows it, the viewer opens and saves it
        ossPut(oss("shume-prod-chat-image/peer-big"), jpeg(800, 600));
        // Both objects are stored before the packet is sent, so the chat and the viewer can fetch
        // them by the keys in the JSON.
        ossPut(oss("shume-prod-chat-image/peer-small"), jpeg(160, 120));
        String picture = "{\"ow\":800,\"oh\":600,\"image\":\"peer-big\",\"tw\":160,\"th\":120,\"thumbnail\":\"peer-small\"}";
        peer.send(1, me.id, 2, picture, "");
        assertTrue(Host.waitFor(() -> contents(chat).contains(picture), 10000));
        rowView(chat, picture).findViewById(R.id.img).performClick();
        ChatImageActivity viewer = follow(ChatImageActivity.class);
        ImageView image = viewer.findViewById(R.id.image);
        assertTrue(Host.waitFor(() -> image.getDrawable() != null, 10000));
        // The DCIM camera folder is made beforehand, so after saving it holds exactly the one
        // saved file.
        File camera2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera2.mkdirs();
        // A long press on the image brings up the dialog with the save action.
        hold(image);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        Host.idle();
        assertTrue(ShadowToast.showedToast("保存到相册成功"));
        assertEquals(1, camera2.listFiles().length);
    }

    /**
     * A held voice button records, and on release sends a voice packet whose content is whole
     * seconds and whose url is the recording's file name, uploaded byte for byte. An incoming
     * voice is downloaded, marked unplayed, and played from the voice folder, which clears the
     * mark.
     */
    @Test
    public void c5VoiceMessagesRecordSendAndPlay() throws Exception {
        Store.Customer me = customer("小蒋"), friend = customer("小沈");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);

        chat.findViewById(R.id.voiceSwitchButton).performClick();
        Host.advance(50);
        View button = chat.findViewById(R.id.voiceButton);
        touch(chat, button, MotionEvent.ACTION_DOWN);
        // The recorder is made on the finger-down touch.
        assertNotNull("recording", chat.mMediaRecorder);
        // the microphone: the recorder's file, over a little more than a second of the wall clock
        // the chat times the clip by (its app-clock check for a silent microphone, after 1.2 s,
        // does not come into it)
        File recorded = new File(shadowOf(chat.mMediaRecorder).getOutputPath());
        // These AMR bytes are what the upload check later compares the stored object against.
        Files.write(recorded.toPath(), amr());
        Thread.sleep(1100);
        touch(chat, button, MotionEvent.ACTION_UP);
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(SocketPacket.ContentTypeEnum.Type_Voice, got.getContentType());
        // After about 1.1 s held, whole seconds give at least 1.
        assertTrue("whole seconds held", Integer.parseInt(got.getContent()) >= 1);
        assertEquals(recorded.getName(), got.getContentTypeUrl());
        assertTrue(Host.waitFor(() -> Arrays.equals(amr(), ossFile(oss("shume-prod-chat-voice/" + recorded.getName()))), 10000));

        ossPut(oss("shume-prod-chat-voice/peer-voice"), amr());
        // As with the sent clip, the content is a length in seconds and the url names the stored
        // file.
        peer.send(1, me.id, 3, "3", "peer-voice");
        assertTrue(Host.waitFor(() -> contents(chat).contains("3"), 10000));
        View row = rowView(chat, "3");
        View play = row.findViewById(R.id.linear_play);
        // The play control appears only once the file has been downloaded, and until it is played
        // the row's red dot is shown.
        assertTrue("downloaded", Host.waitFor(() -> play.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot).getVisibility());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the app creates is collected, so the first one's state and source can
        // be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String path = Constant.VOICE_DIR + "/peer-voice";
        // The player needs media info registered for the exact path the app opens, built here from
        // VOICE_DIR the same way: 3000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(View.GONE, row.findViewById(R.id.red_dot).getVisibility());
        assertEquals("2", message(chat, "3").status);
    }

    /**
     * A picked place is sent as a map message with an address and an uploaded snapshot; an
     * incoming map message opens MapActivity showing its address and title.
     */
    @Test
    public void c6LocationMessagesShareAndView() throws Exception {
        Store.Customer me = customer("小韩"), friend = customer("小杨");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);

        chat.findViewById(R.id.tool_location).performClick();
        // peek, unlike get, doesn't take the started intent off the queue; the request is kept to
        // forward the result later.
        ShadowActivity.IntentForResult pick = shadowOf(chat).peekNextStartedActivityForResult();
        ShareLoctionActivity share = follow(ShareLoctionActivity.class);
        ListView places = share.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> places.getAdapter().getCount() > 0, 10000));
        // The right title button confirms the place and sets RESULT_OK, whose intent is handed
        // back to the chat by hand.
        share.findViewById(R.id.tv_right1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(SocketPacket.ContentTypeEnum.Type_Map, got.getContentType());
        JSONObject place = new JSONObject(got.getContent());
        assertTrue(place.getString("address").length() > 0);
        // The message's url names the snapshot, which has to reach the store.
        assertTrue(Host.waitFor(() -> ossFile(oss("shume-prod-chat-image/" + got.getContentTypeUrl())) != null, 10000));

        ossPut(oss("shume-prod-chat-image/peer-map.jpg"), jpeg(300, 200));
        String gate = "{\"address\":\"聊天路1号\",\"addressTitle\":\"聊天苑东门\",\"latitude\":\"22.58\",\"longitude\":\"113.90\"}";
        // The friend's map message carries its snapshot key as the url.
        peer.send(1, me.id, 5, gate, "peer-map.jpg");
        assertTrue(Host.waitFor(() -> contents(chat).contains(gate), 10000));
        rowView(chat, gate).findViewById(R.id.img).performClick();
        MapActivity map = follow(MapActivity.class);
        assertEquals("聊天路1号", text(map.getWindow().getDecorView(), R.id.address));
        assertEquals("聊天苑东门", text(map.getWindow().getDecorView(), R.id.title));
    }

    /**
     * A voucher made for me on the server is picked in GiftTransferActivity and sent; the packet
     * carries its serial number, its amount and the friend as receiver, and the store then records
     * the friend as owner.
     */
    @Test
    public void c7GiftVoucherToFriend() throws Exception {
        Store.Customer me = customer("小朱"), friend = customer("小秦");
        friends(me, friend);
        Store.Gift gift;
        Store s = Host.servers().store();
        // The store is locked while the test touches it, as with every other change made straight
        // in the store.
        synchronized (s) {
            gift = s.newGift(me.id, "20", 30);
        }
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);

        chat.findViewById(R.id.tool_coupon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).peekNextStartedActivityForResult();
        Activity gifts = follow(GiftTransferActivity.class);
        ListView lv = gifts.findViewById(R.id.rotate_header_list_view);
        // Waits for the first row to be a Gift, not merely for any row.
        assertTrue(Host.waitFor(() -> lv.getCount() > 0 && lv.getItemAtPosition(0) instanceof Gift, 10000));
        lv.performItemClick(null, 0, 0);
        gifts.findViewById(R.id.tv_right1).performClick();
        // The result isn't set at once after confirming, so the result code is waited for.
        assertTrue(Host.waitFor(() -> shadowOf(gifts).getResultCode() == Activity.RESULT_OK, 10000));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
        SocketPacket.MessageInfo got = peer.receive();
        assertEquals(SocketPacket.ContentTypeEnum.Type_Gift, got.getContentType());
        JSONObject sent = new JSONObject(got.getContent());
        assertEquals(gift.serialNumber, sent.getString("serialNumber"));
        assertEquals("20", sent.getString("giftAmount"));
        assertEquals(friend.id, sent.getString("toAccount"));
        // Read under the store's lock, like the write above.
        synchronized (s) {
            assertEquals(friend.id, gift.ownerId);
        }
    }

    /**
     * A sent text is copied and then recalled, a received one is deleted, and a friend's recall
     * replaces his message with a notice.
     */
    @Test
    public void c8CopyDeleteAndRecall() throws Exception {
        Store.Customer me = customer("小尤"), friend = customer("小许");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);
        type(chat, "明天见");
        SocketPacket.MessageInfo mine = peer.receive();
        // The recall names the server id that the ack gives the message, so that id is waited for
        // first.
        assertTrue(Host.waitFor(() -> mine.getMessageId().equals(message(chat, "明天见").serverMsgId), 5000));

        // copy
        longPress(rowView(chat, "明天见").findViewById(R.id.message));
        popup().findViewById(R.id.copy).performClick();
        // The copy lands on the system clipboard as plain text.
        ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天见", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // recall: the friend is told which message to drop
        longPress(rowView(chat, "明天见").findViewById(R.id.message));
        popup().findViewById(R.id.getBack).performClick();
        SocketPacket.MessageInfo recall = peer.receive();
        assertEquals(SocketPacket.ContentTypeEnum.Type_Recall, recall.getContentType());
        // The recall packet's content is the server id of the recalled message, and the chat keeps
        // only the 你撤回了一条消息 notice.
        assertEquals(mine.getMessageId(), recall.getContent());
        assertEquals(Arrays.asList("你撤回了一条消息"), contents(chat));

        // delete a received message (kept nowhere after)
        peer.send(1, me.id, 1, "删掉我", "");
        assertTrue(Host.waitFor(() -> contents(chat).contains("删掉我"), 10000));
        longPress(rowView(chat, "删掉我").findViewById(R.id.message));
        popup().findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("你撤回了一条消息"), contents(chat));
        // After the delete the list is as it was before the message came, and a lookup by its text
        // finds nothing stored.
        assertTrue(MessageManager.getInstance().getFriendMessageRecord_TAG("删掉我").isEmpty());

        // the friend recalls his own message: it goes, a notice takes its place
        SocketPacket.MessageInfo his = peer.send(1, me.id, 1, "说错了", "");
        assertTrue(Host.waitFor(() -> contents(chat).contains("说错了"), 10000));
        // The recall packet holds the earlier message's id as content, an empty id of its own and
        // the sender's nick name, which the notice then shows.
        peer.send(peer.message(1, me.id, 20, his.getMessageId(), "").setMessageId("").setReceiverNicName("小许"));
        assertTrue(Host.waitFor(() -> !contents(chat).contains("说错了") && contents(chat).contains("小许撤回了一条信息"), 10000));
    }

    /**
     * A message sent before login arrives as an offline message in the recent list. In the
     * background a new one raises a notification of name:text; in the foreground one raises none
     * but still counts.
     */
    @Test
    public void c9OfflineMessagesOnLoginAndNotificationInBackground() throws Exception {
        Store.Customer me = customer("小钱"), friend = customer("小孙");
        friends(me, friend);
        peer = new Peer(friend);
        // Sent before login, so it can only reach the app after it connects.
        peer.send(1, me.id, 1, "你不在线时发的", "");
        MainTabActivity main = login(me);
        ListView list = main.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> recent(list, friend.id) != null && recent(list, friend.id).count == 1, 10000));
        assertEquals("你不在线时发的", recent(list, friend.id).content);

        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.background();
        peer.send(1, me.id, 1, "收到请回复", "");
        // Exactly one notification, whose text is the sender's nick, a colon and the message.
        assertTrue(Host.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 10000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("小孙:收到请回复", n.extras.getString(Notification.EXTRA_TEXT));

        Host.foreground();
        peer.send(1, me.id, 1, "在前台不通知", "");
        // Three unread in all: the offline, background and foreground messages.
        assertTrue(Host.waitFor(() -> recent(list, friend.id).count == 3, 10000));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * Cards of several kinds are received, and tapping each one has to open the right page with
     * the right extras.
     */
    @Test
    public void c10CardsOpenTheirPages() throws Exception {
        Store.Customer me = customer("小何"), friend = customer("小吕");
        friends(me, friend);
        MainTabActivity main = login(me);
        peer = new Peer(friend);
        ChatActivity chat = friendChat(main);
        String bbs = FrameConfig.getConfigItem("bbsHost");
        // Each row holds the number the peer sends the card with, the card text, its link and the
        // page title expected.
        String[][] cards = {
                {"12", "端午包粽子", bbs + "/show/701", "活动详情"},
                {"15", "小区绿化投票", bbs + "/show/702", "投票详情"},
                {"14", "世界杯竞猜", bbs + "/show/703", "竞猜详情"},
        };
        for (String[] c : cards) {
            peer.send(1, me.id, Integer.parseInt(c[0]), card(c[1], c[2], ""), "");
        }
        String coupon = card("满30减5", bbs + "/show/704", ",\"extras\":{\"coupon\":{\"skuId\":\"sku-88\",\"cataid\":\"cata-1\","
                + "\"description\":\"满30减5\",\"expire\":\"2030-01-01\",\"pickup\":\"3\"}}");
        peer.send(1, me.id, 13, coupon, "");
        String article = "{\"sortType\":\"12\",\"articleTitle\":\"垃圾分类指南\",\"articleContent\":\"四分类\",\"articleImg\":\"\","
                + "\"expandUrl\":\"" + bbs + "/show/705\"}";
        peer.send(1, me.id, 35, article, "");
        // links to another site: opened without my session
        String away = card("外站团购", "http://shop.example/show/706", "");
        peer.send(1, me.id, 12, away, "");
        String ad = "{\"thumbnail\":\"a\",\"image\":\"/ad.png\",\"imgType\":\"1\",\"summary\":\"新店开业\","
                + "\"linkKey\":\"http://shop.example/ad/7\",\"linkType\":\"1\",\"title\":\"开业\"}";
        peer.send(1, me.id, 2, ad, "");
        // Seven rows: three cards, the coupon, the article, the outside card and the ad.
        assertTrue(Host.waitFor(() -> messages(chat).size() == 7, 10000));

        for (String[] c : cards) {
            rowView(chat, card(c[1], c[2], "")).performClick();
            WebActivity page = follow(WebActivity.class);
            assertEquals(c[3], page.getIntent().getStringExtra("goUrlTitle"));
            // Links on the bbs host get a plotId query added; the code extra is the link's last
            // path part, 701 for .../show/701.
            assertTrue(page.getIntent().getStringExtra("goUrl").startsWith(c[2] + "?plotId="));
            assertEquals(c[2].substring(c[2].lastIndexOf('/') + 1), page.getIntent().getStringExtra("code"));
        }
        rowView(chat, coupon).performClick();
        assertEquals("sku-88", follow(ChatDiscountActivity.class).getIntent().getStringExtra("skuId"));
        rowView(chat, article).findViewById(R.id.messageContent).performClick();
        WebActivity page = follow(WebActivity.class);
        assertEquals(bbs + "/show/705", page.getIntent().getStringExtra("goUrl"));
        // The article is handed on whole, as the exact JSON that was sent.
        assertEquals(article, page.getIntent().getStringExtra("shareArticleJson"));
        rowView(chat, away).performClick();
        // Links on another host are opened as sent, with no query added.
        assertEquals("http://shop.example/show/706", follow(WebActivity.class).getIntent().getStringExtra("goUrl"));
        rowView(chat, ad).findViewById(R.id.rlAdvertising).performClick();
        // The ad opens its linkKey.
        assertEquals("http://shop.example/ad/7", follow(WebActivity.class).getIntent().getStringExtra("goUrl"));
    }

    // ---- helpers

    static Store.Group group(Store.Customer owner, String name, String rules, Store.Customer... others) {
        // Builds a neighbour group in the owner's community, with the rules that serve as its
        // notice, then adds each further member, all under the store lock.
        Store s = Host.servers().store();
        synchronized (s) {
            Store.Group g = s.newGroup(name, Store.NEIGHBOUR_GROUP, owner.id, owner.communityId, name);
            g.rules = rules;
            for (Store.Customer c : others) {
                s.addMember(g.id, c.id);
            }
            return g;
        }
    }

    /** Opens the chat with the customer's friend from the friends tab, as a customer does. */
    static ChatActivity friendChat(MainTabActivity main) {
        // The second tab's Community_Neighborhood entry opens the friend list, and the first row
        // is taken, which holds as long as the customer has a single friend.
        main.findViewById(R.id.ll_tab2).performClick();
        Host.idle();
        main.findViewById(R.id.Community_Neighborhood).performClick();
        Activity friendList = follow(MyFriendListActivity.class);
        ListView lv = friendList.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000));
        lv.performItemClick(null, 0, 0);
        return follow(ChatActivity.class);
    }

    /** The message the chat shows with this content. */
    static Message message(ChatActivity chat, String content) {
        // Returns the first message with exactly that content, and fails the test when none has
        // it.
        for (Message m : messages(chat)) {
            if (content.equals(m.content)) {
                return m;
            }
        }
        throw new AssertionError("no message " + content);
    }

    /** The row the chat's list draws for the (last) message with this content, as on screen. */
    static View rowView(ChatActivity chat, String content) {
        ListView lv = chatList(chat);
        int at = -1;
        // The loop runs to the end, so with repeated content the last row wins; getView with no
        // convertView renders it as the list would.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Message && content.equals(((Message) item).content)) {
                at = i;
            }
        }
        assertTrue("row of " + content, at >= 0);
        return lv.getAdapter().getView(at, null, lv);
    }

    static void touch(Activity a, View v, int action) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The event goes to the middle of the view, in window coordinates, through the activity so
        // the window routes it like a real touch; down and up use the same call.
        MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        a.dispatchTouchEvent(e);
        Host.idle();
    }

    /** A finger held on the view until it counts as a long press, then lifted. */
    static void hold(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Host's clock is moved past the long-press timeout before the finger lifts, so the press
        // counts as long.
        Host.advance(ViewConfiguration.getLongPressTimeout() + 100);
        v.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle();
    }

    /** A finger down on the view and held: the chat's options pop up. */
    static void longPress(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The long click is fired directly after the down, and no up event is sent.
        v.performLongClick();
        Host.idle();
    }

    static View popup() {
        // Takes the latest popup window the app has shown, which must exist.
        PopupWindow w = shadowOf(Host.app()).getLatestPopupWindow();
        assertNotNull("options", w);
        return w.getContentView();
    }

    static String card(String content, String url, String extras) {
        // Card JSON with fixed sender fields. An empty extras argument puts in a default guessing
        // block; otherwise extras is appended as given and so must start with a comma.
        return "{\"nickName\":\"桃源便利店\",\"neighborhood\":\"聊天苑\",\"content\":\"" + content
                + "\",\"shareDesc\":\"" + content + "\",\"expandUrl\":\"" + url
                + "\",\"expandReplyCount\":\"0\",\"expandPartakeCount\":\"0\",\"images\":[]"
                + (extras.isEmpty() ? ",\"extras\":{\"guessing\":{\"options\":\"[{\\\"name\\\":\\\"是\\\",\\\"value\\\":0}]\",\"sum\":0}}" : extras) + "}";
    }

    static byte[] jpeg(int w, int h) throws IOException {
        // An all-black RGB image of the given size, encoded as JPEG, so the app reads back w and
        // h.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static byte[] amr() {
        // Six header bytes, then ten 32-byte blocks each starting with 0x3c: 326 bytes in all.
        byte[] b = new byte[6 + 32 * 10];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 6);
        for (int i = 6; i < b.length; i += 32) {
            b[i] = 0x3c;
        }
        return b;
    }

    static List<RecentMessage> rows(ListView list) {
        List<RecentMessage> rows = new ArrayList<>();
        // A missing adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((RecentMessage) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static RecentMessage recent(ListView list, String tag) {
        // Null when no row has that tag.
        for (RecentMessage r : rows(list)) {
            if (tag.equals(r.tag)) {
                return r;
            }
        }
        return null;
    }

    static ListView chatList(ChatActivity chat) {
        return chat.findViewById(R.id.chat_list);
    }

    static List<Message> messages(ChatActivity chat) {
        List<Message> shown = new ArrayList<>();
        ListView lv = chatList(chat);
        // Adapter items that are not Message are skipped.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Message) {
                shown.add((Message) item);
            }
        }
        return shown;
    }

    static List<String> contents(ChatActivity chat) {
        List<String> c = new ArrayList<>();
        for (Message m : messages(chat)) {
            c.add(m.content);
        }
        return c;
    }

    /** Types a text into the chat's input panel and taps send. */
    static void type(ChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.messageEditText);
        // The text replaces whatever is in the input before send is tapped.
        input.setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
        Host.idle();
    }
}
