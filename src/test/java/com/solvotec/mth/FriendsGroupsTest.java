/*
 * Robolectric tests that drive the app's friends and groups screens as one logged-in customer,
 * while other customers take part through Peer IM clients and their state is seeded and checked
 * directly in the Store behind Host.servers(). Each test makes customers with customer(...), links
 * them with friends(...) or group(...), logs in to get the MainTabActivity, then taps views, picks
 * up each started screen with follow and asserts on both the shown text and the server's rows. The
 * helpers at the end carry the shared steps: tab opens a main tab and returns its fragment's view,
 * search fills and fires the search dialog, and rowOf, groupRow, recentRow and names scan adapter
 * items. areFriends, group and publish lock the Store while they read or write it.
 */
package com.solvotec.mth;

import static com.solvotec.mth.Host.close;
import static com.solvotec.mth.Host.follow;
import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Host.toast;
import static com.solvotec.mth.Peer.friends;
import static com.solvotec.mth.Peer.login;
import static com.solvotec.mth.Peer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solvotec.mth.bean.CommonActivityBean;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.People;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.SearchGroupResult;
import com.solvotec.mth.component.LetterIndexView;
import com.solvotec.mth.dialog.SearchGroupForDBDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.ui.ActivitiesFragment;
import com.solvotec.mth.ui.AddFriendsActivity;
import com.solvotec.mth.ui.BannedListActivity;
import com.solvotec.mth.ui.CreateGroupNameActivity;
import com.solvotec.mth.ui.GroupActivityListActivity;
import com.solvotec.mth.ui.GroupCouponListActivity;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.ui.GroupGuessListActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.MipcaActivityCapture;
import com.solvotec.mth.ui.NoticeFragment;
import com.solvotec.mth.ui.SystemInfoWebViewActivity;
import com.solvotec.mth.ui.UpdateGroupActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.ChatFragment;
import com.solvotec.mth.ui.chat.FriendFragment;
import com.solvotec.mth.ui.chat.FriendRequestActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.chat.RecommandGroupListActivity;
import com.solvotec.mth.ui.chat.SystemInfoActivity;
import com.solvotec.mth.ui.chat.SystemInfoActivity2;
import com.solvotec.mth.ui.community.CommunityFragmnet;
import com.solvotec.mth.ui.me.EditGroupNameActivity;
import com.solvotec.mth.ui.me.InviteNeighborsActivity;
import com.solvotec.mth.ui.me.LabelActivity;
import com.solvotec.mth.ui.me.MyCenterFragment;
import com.solvotec.mth.ui.me.MyFriendListActivity;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.SettingUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.api.Store;

/** Jobs D1-D10 (friends and groups): a customer in the app, others as plain IM clients. */
@RunWith(RobolectricTestRunner.class)
public class FriendsGroupsTest {
    /**
     * Three friends are added whose names begin with the pinyin syllables an, li and wang, so the
     * list must show them in A, L, W order no matter the order they were befriended in.
     */
    @Test
    public void d1FriendsSortedByPinyinWithLetterIndexAndDeleteOne() throws Exception {
        Store.Customer me = customer("周舟");
        Store.Customer wang = customer("王五"), li = customer("李四"), an = customer("安然");
        friends(me, wang);
        friends(me, li);
        friends(me, an);
        MainTabActivity main = login(me);
        Peer wangIm = new Peer(wang);
        tab(main, 1).findViewById(R.id.Community_Neighborhood).performClick();
        MyFriendListActivity list = follow(MyFriendListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // The friend list fills asynchronously, so the order is only checked once all three rows
        // are there.
        assertTrue(Host.waitFor(() -> names(lv).size() == 3, 10000));
        assertEquals(Arrays.asList("安然", "李四", "王五"), names(lv));
        // The title carries the friend count, here 3.
        assertEquals("我的好友(3)", text(list, R.id.tv_title));

        // the letter index jumps to the first friend under the letter held
        LetterIndexView index = list.findViewById(R.id.indexview);
        // Holding 'W' maps to index row 22; 王五 is the only W friend and sits at position 2, so the
        // list selects 2 and the overlay letter shows W.
        touch(index, 'W', MotionEvent.ACTION_DOWN);
        assertEquals("W", text(list, R.id.tv));
        assertEquals(2, lv.getSelectedItemPosition());
        // Lifting the finger hides the overlay letter again.
        touch(index, 'W', MotionEvent.ACTION_UP);
        assertEquals(View.GONE, list.findViewById(R.id.tv).getVisibility());

        // long press, 删除好友: the server drops the friendship, the friend is told by IM (108)
        lv.showContextMenuForChild(lv.getChildAt(2));
        // Idling lets the menu dialog be shown before getLatestDialog reads it.
        Host.idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(Host.waitFor(() -> names(lv).equals(Arrays.asList("安然", "李四")), 10000));
        // The removed friend's IM client must receive a packet of type 108.
        assertNotNull(wangIm.next(108));
        // The friendship row from me to 王五 must be gone in the Store as well as from the list.
        assertFalse(areFriends(me, wang));
    }

    @Test
    public void d2FindAFriendBySearchAndByQrAndAddThem() throws Exception {
        Store.Customer me = customer("钱多"), found = customer("孙悟"), scanned = customer("猪八");
        MainTabActivity main = login(me);
        Peer foundIm = new Peer(found);
        View friendsTab = tab(main, 1);
        // The right-hand button of the friends tab opens the add-friends screen.
        friendsTab.findViewById(R.id.llRightMargin).performClick();
        AddFriendsActivity add = follow(AddFriendsActivity.class);

        // search by phone, open the profile, 打招呼: friends at once, and the chat greets them
        ListView results = search(add.findViewById(R.id.ll_search), found.phone);
        assertEquals(1, results.getAdapter().getCount());
        // A null view is enough for performItemClick; only the position 0 matters to the listener.
        results.performItemClick(null, 0, 0);
        OtherInfoDetailActivity profile = follow(OtherInfoDetailActivity.class);
        Button talk = profile.findViewById(R.id.letTalk);
        // The talk button is only enabled once the profile has loaded, so it is waited for before
        // the click.
        assertTrue(Host.waitFor(talk::isEnabled, 10000));
        talk.performClick();
        follow(ChatActivity.class);
        // Both directions are checked because areFriends only looks at the row from its first
        // argument to its second.
        assertTrue(areFriends(me, found) && areFriends(found, me));
        // The found customer's first chat packet, type 1, must carry a greeting that starts with
        // 你好.
        assertTrue(foundIm.next(1).getMessageInfo().getContent().startsWith("你好"));

        // the scanner hands back "bdhubmth" + id: that customer's profile opens
        add.findViewById(R.id.scan).performClick();
        // The scan button starts the capture screen for a result; the next started-for-result
        // intent proves which class it targets.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // The result is delivered by hand with the extra "result" set to the prefix followed by
        // the scanned customer's id.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "bdhubmth" + scanned.id));
        OtherInfoDetailActivity other = follow(OtherInfoDetailActivity.class);
        assertTrue(Host.waitFor(() -> text(other, R.id.tvNickName).contains("猪八"), 10000));
    }

    @Test
    public void d3FriendRequestReceivedAndAccepted() throws Exception {
        Store.Customer me = customer("郑和"), asker = customer("冯唐");
        MainTabActivity main = login(me);
        Peer askerIm = new Peer(asker);
        // The asker sends a type 100 packet to me with the request text, its own id and name as a
        // JSON body.
        askerIm.send(100, me.id, json("requestMsg", "冯唐请求添加你为好友", "sourceAccount", asker.id, "sourceName", "冯唐"));
        // Waiting for the stored request count ensures the red dot is already set when the friends
        // tab is opened.
        assertTrue(Host.waitFor(() -> SettingUtils.getFriendsRequestNumber() > 0, 10000));
        View friendsTab = tab(main, 1);
        assertEquals(View.VISIBLE, friendsTab.findViewById(R.id.red_dot).getVisibility());
        friendsTab.findViewById(R.id.neigh_newsFriends).performClick();
        FriendRequestActivity requests = follow(FriendRequestActivity.class);
        ListView lv = requests.findViewById(R.id.searchList);
        // The row is built straight from the adapter with getView, so its text can be read without
        // a layout pass.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("冯唐", text(row, R.id.tvAuthor));
        assertEquals("同意", text(row, R.id.add));
        // Tapping the 同意 button of that row accepts the request.
        row.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> areFriends(me, asker), 10000));
        // The asker receives a type 101 answer whose handleResult is "1".
        JSONObject reply = new JSONObject(askerIm.next(101).getMessageInfo().getContent());
        assertEquals("1", reply.getString("handleResult"));
        // A freshly built row shows that the adapter's item now reads 已同意.
        assertEquals("已同意", text(lv.getAdapter().getView(0, null, lv), R.id.add));
    }

    @Test
    public void d4ProfileOfAFriendWithPhotosPostsRemarkAndSettings() throws Exception {
        // A city of their own keeps 杜甫 among the few neighbours shown on the friends tab.
        Store.Customer me = customer("吴用", "杜陵市"), du = customer("杜甫", "杜陵市");
        // nickNameAlloc is shown before the nickname on the profile, as the later "诗圣 杜甫" check
        // proves.
        du.nickNameAlloc = "诗圣";
        // One photo entry with image and thumbnail keys is given to the friend's album.
        du.photos.add(new com.google.gson.JsonObject());
        du.photos.get(0).addProperty("image", "du1");
        du.photos.get(0).addProperty("thumbnail", "du1");
        friends(me, du);
        // Both customers publish an activity post, each with the current time from the Store.
        post(me, Store.ACTIVITY, "今天天气好", Store.now());
        post(du, Store.ACTIVITY, "春望", Store.now());
        MainTabActivity main = login(me);
        View friendsTab = tab(main, 1);
        // the friends list (as once looked at) is what tells the profile it shows a friend
        friendsTab.findViewById(R.id.Community_Neighborhood).performClick();
        MyFriendListActivity myFriends = follow(MyFriendListActivity.class);
        assertTrue(Host.waitFor(() -> names(myFriends.findViewById(R.id.lv)).size() == 1, 10000));
        // close leaves the friend list so the friends tab is in front again.
        close(myFriends);
        ListView neighbours = friendsTab.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> names(neighbours).contains("杜甫"), 10000));
        // The neighbour row is found by name, since its position depends on what else the list
        // holds.
        neighbours.performItemClick(null, names(neighbours).indexOf("杜甫"), 0);
        OtherInfoDetailActivity profile = follow(OtherInfoDetailActivity.class);
        // The nickname field joins nickNameAlloc and nickname with a space.
        assertTrue(Host.waitFor(() -> text(profile, R.id.tvNickName).equals("诗圣 杜甫"), 10000));
        // For a friend the talk button reads 发送消息.
        assertEquals("发送消息", text(profile, R.id.letTalk));
        android.widget.GridView grid = profile.findViewById(R.id.gvPhotos);
        // The photo grid must report four items with a non-null fourth item before the test goes
        // on.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 4 && grid.getAdapter().getItem(3) != null, 10000));

        // the photo row opens the friend's posts
        profile.findViewById(R.id.rlPhotoAlbum).performClick();
        // The posts screen is only known by class name here, so Host.follow with a time limit
        // returns whichever activity starts next.
        Activity posts = Host.follow(10000);
        assertEquals("com.solvotec.mth.ui.me.OthersPublishActivity", posts.getClass().getName());
        // The posts screen is told whose posts to show through the customerId extra.
        assertEquals(du.id, posts.getIntent().getStringExtra("customerId"));

        // settings: a remark name, kept by the server and shown on the profile
        profile.findViewById(R.id.tvRight).performClick();
        FriendSettingActivity settings = follow(FriendSettingActivity.class);
        ((EditText) settings.findViewById(R.id.etRemark)).setText("老杜");
        // The right title button saves the remark and closes the screen once the server has
        // answered.
        settings.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(settings::isFinishing, 10000));
        // The server keeps the remark on my friendship row for 杜甫.
        assertEquals("老杜", Host.servers().store().friendRow(me.id, du.id).remarkName);
        // After saving, the profile swaps the nickname for the remark but keeps nickNameAlloc in
        // front.
        assertEquals("诗圣 老杜", text(profile, R.id.tvNickName));
    }

    @Test
    public void d5CreateAGroupWithLabels() throws Exception {
        Store.Customer me = customer("林冲");
        MainTabActivity main = login(me);
        // Tab 3 is the me tab; its settings row leads to the group creation entry.
        tab(main, 3).findViewById(R.id.rlSet).performClick();
        Activity setting = follow(com.solvotec.mth.ui.me.SettingActivity.class);
        setting.findViewById(R.id.rlcreate).performClick();
        CreateGroupNameActivity name = follow(CreateGroupNameActivity.class);
        ((EditText) name.findViewById(R.id.group_name)).setText("读书会");
        ((EditText) name.findViewById(R.id.group_summary)).setText("每周读一本书");
        // The right title button moves on from name and summary to the label picker.
        name.findViewById(R.id.tv_right1).performClick();
        LabelActivity labels = follow(LabelActivity.class);
        android.widget.GridView grid = labels.findViewById(R.id.gvLabels);
        // More than two labels must be loaded so that two distinct ones can be picked.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() > 2, 10000));
        List<String> chosen = new ArrayList<>();
        // The first two labels are picked and their contents kept in picking order for the final
        // check.
        for (int i = 0; i < 2; i++) {
            chosen.add(((com.solvotec.mth.bean.Label) grid.getAdapter().getItem(i)).content);
            grid.performItemClick(null, i, 0);
        }
        // The counter shows two picked out of a maximum of six.
        assertEquals("已选标签 2/6", text(labels, R.id.tvSelectedLabelNum));
        labels.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(labels::isFinishing, 10000));
        // Submitting the labels also closes the name screen underneath.
        assertTrue(name.isFinishing());
        // The last toast confirms the application was sent for approval.
        assertEquals("申请信息已提交，请等待审核！", toast());
        Store.Group made = null;
        // The created group is found by creator, as its id is made by the server.
        for (Store.Group g : Host.servers().store().groups.values()) {
            if (g.creatorId.equals(me.id)) {
                made = g;
            }
        }
        assertEquals("读书会", made.name);
        assertEquals("每周读一本书", made.summary);
        // marks is split on either an ASCII or a full-width comma and must list the picked labels
        // in the order they were picked.
        assertEquals(chosen, Arrays.asList(made.marks.split("[,，]")));
    }

    @Test
    public void d6GroupDetailMembersEditMuteAndInvite() throws Exception {
        Store.Customer me = customer("宋江", "郓城市"), kui = customer("李逵", "郓城市"), song = customer("武松", "郓城市");
        // Only 李逵 is added as a member; 武松 shares the city so he shows up as a neighbour to
        // invite.
        Store.Group g = group("梁山读书", me, kui);
        MainTabActivity main = login(me);
        Peer kuiIm = new Peer(kui);
        View friendsTab = tab(main, 1);
        // The group id in AppConfig and the group in GroupManager are waited for so the my_group
        // button has a group to open.
        assertTrue(Host.waitFor(() -> g.id.equals(AppConfig.get(main, "groupId", ""))
                && GroupManager.getInstance().findGroupById(g.id) != null, 10000));
        friendsTab.findViewById(R.id.my_group).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        // The right title area of the group chat opens the group detail.
        chat.findViewById(R.id.ll_right).performClick();
        GroupDetailActivity detail = follow(GroupDetailActivity.class);
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvGroupName).equals("梁山读书")
                && text(detail, R.id.tvMemberCount).equals("群成员(2)"), 10000));
        assertEquals("群主：宋江", text(detail, R.id.tvCreator));

        // edit: a new name (EditGroupNameActivity) and a notice, saved by the server
        detail.findViewById(R.id.tv_right1).performClick();
        UpdateGroupActivity update = follow(UpdateGroupActivity.class);
        update.findViewById(R.id.rlGroupName).performClick();
        EditGroupNameActivity edit = follow(EditGroupNameActivity.class);
        ((EditText) edit.findViewById(R.id.edtContent)).setText("梁山好汉");
        edit.findViewById(R.id.btnSave).performClick();
        // Robolectric does not hand results back on its own, so the name screen's result code and
        // intent are given to the edit screen by hand.
        shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ((EditText) update.findViewById(R.id.group_notice)).setText("周五聚会");
        update.findViewById(R.id.save).performClick();
        assertTrue(Host.waitFor(update::isFinishing, 10000));
        // g is read directly after the save, so these checks see the name and rules fields the
        // server wrote.
        assertEquals("梁山好汉", g.name);
        assertEquals("周五聚会", g.rules);

        // mute: the creator ticks a member; the group hears of it (content type 21)
        detail.findViewById(R.id.rlBanned).performClick();
        BannedListActivity banned = follow(BannedListActivity.class);
        ListView members = banned.findViewById(R.id.lv);
        // The banned list fills asynchronously, so both the adapter and its two rows are waited
        // for.
        assertTrue(Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2, 10000));
        View kuiRow = members.getAdapter().getView(rowOf(members, kui.id), null, members);
        // Ticking a member's check box mutes that member.
        kuiRow.findViewById(R.id.isReceiver).performClick();
        // mutes maps a group id to the set of muted customer ids; getOrDefault keeps the check
        // from failing while the group has no entry yet.
        assertTrue(Host.waitFor(() -> Host.servers().store().mutes.getOrDefault(g.id, java.util.Collections.emptySet()).contains(kui.id), 10000));
        // The muted member's IM client receives a type 2 packet whose content type is
        // Type_ForbidChat and whose JSON names the muted member.
        SocketPacket.MessageInfo muted = kuiIm.next(2).getMessageInfo();
        assertEquals(SocketPacket.ContentTypeEnum.Type_ForbidChat, muted.getContentType());
        assertEquals(kui.id, new JSONObject(muted.getContent()).getString("forbidMemberID"));

        // invite: a neighbour is ticked and added; a member shows as already in the group
        detail.findViewById(R.id.rlInvite).performClick();
        InviteNeighborsActivity invite = follow(InviteNeighborsActivity.class);
        ListView neighbours = invite.findViewById(R.id.rotate_header_list_view);
        // 武松's row is waited for, since the neighbour list loads asynchronously.
        assertTrue(Host.waitFor(() -> rowOf(neighbours, song.id) >= 0, 10000));
        View kuiInvite = neighbours.getAdapter().getView(rowOf(neighbours, kui.id), null, neighbours);
        // A member already in the group is marked with the txtIs label.
        assertEquals(View.VISIBLE, kuiInvite.findViewById(R.id.txtIs).getVisibility());
        // The radio button on 武松's row ticks him for the invite.
        neighbours.getAdapter().getView(rowOf(neighbours, song.id), null, neighbours).findViewById(R.id.rb).performClick();
        invite.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(invite::isFinishing, 10000));
        // The server must now hold a member row for 武松 in the group.
        assertNotNull(Host.servers().store().member(g.id, song.id));
    }

    @Test
    public void d7RecommendedGroupsJoinAndFindAGroupToAskToJoin() throws Exception {
        Store.Customer me = customer("卢俊", "东溪市"), chao = customer("晁盖", "东溪市"), ruan = customer("阮小七", "东溪市");
        // Three groups: one to ask into and one to fish for, both by 晁盖, and one by 阮小七 to join
        // directly.
        Store.Group asked = group("东溪读书", chao), joined = group("石碣渔歌", ruan), fishing = group("西溪钓鱼", chao);
        MainTabActivity main = login(me);
        Peer chaoIm = new Peer(chao);
        tab(main, 1).findViewById(R.id.third_btn_title).performClick();
        RecommandGroupListActivity recommended = follow(RecommandGroupListActivity.class);
        ListView lv = recommended.findViewById(R.id.rotate_header_list_view);
        // Both recommended groups are waited for before their rows are read.
        assertTrue(Host.waitFor(() -> groupRow(lv, joined.id) >= 0 && groupRow(lv, asked.id) >= 0, 10000));

        // 加入: the server adds me, and the creator's answer (103, sent for him) lists the group in my chats
        View row = lv.getAdapter().getView(groupRow(lv, joined.id), null, lv);
        assertEquals("加入", text(row, R.id.group_add));
        row.findViewById(R.id.group_add).performClick();
        // The same row view changes its button text straight after the click.
        assertEquals("已加入", text(row, R.id.group_add));
        // The joined group appears in my recent chats once the creator's type 103 answer arrives.
        assertTrue(Host.waitFor(() -> RecentManager.getInstance().findRecentMessageByGroupId(joined.id) != null, 10000));
        assertNotNull(Host.servers().store().member(joined.id, me.id));

        // find a group by name (a second search in the dialog shows its own hits), open it, ask its
        // creator to let me in (102)
        assertEquals(0, groupRow(search(recommended.findViewById(R.id.explore_find), "钓鱼"), fishing.id));
        ListView found = search(searchDialog(), "东溪");
        // Only 东溪读书 contains 东溪, so it must be the first and only hit.
        assertTrue(Host.waitFor(() -> groupRow(found, asked.id) == 0, 10000));
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        GroupDetailActivity detail = follow(GroupDetailActivity.class);
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvGroupName).equals("东溪读书"), 10000));
        assertEquals("申请加入", text(detail, R.id.tvAction));
        detail.findViewById(R.id.tvAction).performClick();
        // The apply screen is the add-friends activity from the chat package, not the one used in
        // d2.
        com.solvotec.mth.ui.chat.AddFriendsActivity ask = follow(com.solvotec.mth.ui.chat.AddFriendsActivity.class);
        // The request text is built from my nickname and the group name.
        assertEquals("卢俊请求加入东溪读书", text(ask, R.id.message));
        ask.findViewById(R.id.tv_right1).performClick();
        // The group creator's IM client receives a type 102 packet naming the group and me.
        JSONObject request = new JSONObject(chaoIm.next(102).getMessageInfo().getContent());
        assertEquals(asked.id, request.getString("targetGroupId"));
        assertEquals(me.id, request.getString("sourceAccount"));
    }

    /** Nothing in the code starts these screens or hosts the two fragments: each starts here by intent. */
    @Test
    public void d8GroupNoticeActivitiesGuessesAndCoupons() throws Exception {
        Store.Customer me = customer("吴用"), hua = customer("花荣"), shop = customer("朱贵");
        // 梁山闲聊 has no coupons, so it is used for the empty list at the end.
        Store.Group g = group("梁山活动", me, hua, shop), quiet = group("梁山闲聊", me);
        g.rules = "周五聚会";
        // shop's type is set to "1" before it publishes the coupons below.
        shop.type = "1";
        publish(hua, "/activity/androidstore", "登山活动");
        publish(hua, "/activity/quiz", "猜谁会赢");
        // The second quiz is published without a photo part.
        publish(hua, "/activity/quiz", "猜几点到", false);
        publish(shop, "/merchant/grouponStore", "酒店八折");
        publish(shop, "/merchant/grouponStore", "酒水买一送一");
        // Logging in sets up my session; the screens below are started by intent rather than from
        // the main screen.
        login(me);

        NoticeFragment notice = notice(g.id);
        ListView notices = notice.getView().findViewById(R.id.listView);
        // The notice list holds exactly one row, made from the group's rules.
        assertTrue(Host.waitFor(() -> notices.getAdapter().getCount() == 1, 10000));
        assertEquals("[群公告] 周五聚会", text(notices.getAdapter().getView(0, null, notices), R.id.title));
        ActivitiesFragment live = new ActivitiesFragment();
        ((FragmentActivity) notice.getActivity()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        // its type is fixed to "live", which fetches nothing and always shows its one live row
        assertEquals(1, ((ListView) live.getView().findViewById(R.id.listView)).getAdapter().getCount());

        // the group's activities: a row opens its page with my community and session
        Activity activities = Host.start(new Intent(Host.app(), GroupActivityListActivity.class)
                .putExtra("groupId", g.id).putExtra("actionType", "2").putExtra("title", "群活动"));
        assertEquals("群活动", text(activities, R.id.tv_title));
        ListView rows = activities.findViewById(R.id.list_view);
        // More than one row is waited for so that row 0 is a real activity.
        assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() > 1, 10000));
        assertEquals("登山活动", ((CommonActivityBean.ResponseBodyBean.ActivityBean) rows.getAdapter().getItem(0)).getTitle());
        rows.performItemClick(null, 0, 0);
        // Host.nextStarted returns the intent the row click started.
        Intent page = Host.nextStarted();
        assertEquals("活动详情", page.getStringExtra("goUrlTitle"));
        // The page address carries the activity's show path and my community id as plotId.
        assertTrue(page.getStringExtra("goUrl").contains("/show/") && page.getStringExtra("goUrl").contains("?plotId=" + me.communityId));

        Activity guesses = Host.start(new Intent(Host.app(), GroupGuessListActivity.class)
                .putExtra("groupId", g.id).putExtra("actionType", "5").putExtra("title", "群竞猜"));
        ListView guessRows = guesses.findViewById(R.id.list_view);
        assertTrue(Host.waitFor(() -> guessRows.getAdapter().getCount() > 1, 10000));
        // The quiz published later is listed first.
        assertEquals("猜几点到", ((CommonActivityBean.ResponseBodyBean.ActivityBean) guessRows.getAdapter().getItem(0)).getTitle());
        assertEquals("猜谁会赢", ((CommonActivityBean.ResponseBodyBean.ActivityBean) guessRows.getAdapter().getItem(1)).getTitle());
        // a quiz published without a picture still gets its row
        assertEquals("猜几点到", text(guessRows.getAdapter().getView(0, null, guessRows), R.id.txt_title));

        // the group's coupons, a row each with its title; a group without any shows the empty view
        Activity coupons = Host.start(new Intent(Host.app(), GroupCouponListActivity.class)
                .putExtra("groupId", g.id).putExtra("actionType", "9").putExtra("title", "群优惠"));
        assertEquals("群优惠", text(coupons, R.id.tv_title));
        ListView couponRows = coupons.findViewById(R.id.list_view);
        // Coupon rows are read from laid-out children, so the list must have exactly two children
        // drawn.
        assertTrue(Host.waitFor(() -> couponRows.getChildCount() == 2, 10000));
        // The coupon published later is the first child.
        assertEquals("酒水买一送一", text(couponRows.getChildAt(0), R.id.txt_title));
        assertEquals("酒店八折", text(couponRows.getChildAt(1), R.id.txt_title));
        // Each coupon row names its publisher.
        assertEquals("朱贵", text(couponRows.getChildAt(1), R.id.txt_name));
        assertEquals(View.GONE, coupons.findViewById(R.id.empty).getVisibility());
        Activity none = Host.start(new Intent(Host.app(), GroupCouponListActivity.class)
                .putExtra("groupId", quiet.id).putExtra("actionType", "9").putExtra("title", "群优惠"));
        // With no coupons the empty view becomes visible.
        assertTrue(Host.waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void d9SystemNoticesNewsAndNewNeighbours() throws Exception {
        // A customer named 系统 sends the pushes below.
        Store.Customer me = customer("秦明"), system = customer("系统"), newcomer = customer("扈三娘");
        MainTabActivity main = login(me);
        Peer push = new Peer(system);
        // A type 201 push carries a notice title, a page address and a type.
        push.send(201, me.id, json("title", "小区停水通知", "url", "http://127.0.0.1:18080/web/notice", "type", "1"));
        // A type 204 push tells of a new neighbour by id and nickname with an empty content.
        push.send(204, me.id, json("neighborId", newcomer.id, "nickName", "扈三娘", "content", "", "type", "1",
                "age", "25", "gender", "0"));
        ListView chats = tab(main, 0).findViewById(R.id.lv);
        // Both pushes are found in the recent list by their type, since their order is not fixed.
        assertTrue(Host.waitFor(() -> recentRow(chats, 201) >= 0 && recentRow(chats, 204) >= 0, 10000));

        chats.performItemClick(null, recentRow(chats, 201), 0);
        SystemInfoActivity news = follow(SystemInfoActivity.class);
        ListView items = news.findViewById(R.id.lv);
        assertEquals("小区停水通知", text(items.getAdapter().getView(0, null, items), R.id.title));
        items.performItemClick(null, 0, 0);
        SystemInfoWebViewActivity page = follow(SystemInfoWebViewActivity.class);
        assertEquals("小区停水通知", text(page, R.id.tv_title));
        // The web page screen loads exactly the address sent in the push.
        assertEquals("http://127.0.0.1:18080/web/notice", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        chats.performItemClick(null, recentRow(chats, 204), 0);
        SystemInfoActivity2 neighbours = follow(SystemInfoActivity2.class);
        ListView arrivals = neighbours.findViewById(R.id.lv);
        // The arrival row wraps the newcomer's nickname in brackets within a fixed sentence.
        assertEquals("[扈三娘]入住到您的小区,去和他/她打个招呼吧", text(arrivals.getAdapter().getView(0, null, arrivals), R.id.title));
        arrivals.performItemClick(null, 0, 0);
        OtherInfoDetailActivity profile = follow(OtherInfoDetailActivity.class);
        // Tapping the arrival opens the newcomer's profile.
        assertTrue(Host.waitFor(() -> text(profile, R.id.tvNickName).equals("扈三娘"), 10000));
    }

    @Test
    public void d10LocalSearchesOfChatsFriendsGroupsAndNeighbours() throws Exception {
        Store.Customer me = customer("燕青", "燕市"), shi = customer("史进", "燕市"), wu = customer("吴大郎", "燕市");
        friends(me, shi);
        // A second friend with the same first character makes the broad search return two hits.
        friends(me, customer("史恩", "燕市"));
        // The group is created by 史进 with me as a member.
        Store.Group g = group("九纹龙会", shi, me);
        MainTabActivity main = login(me);
        // A type 1 chat message gives the recent list a row to search by its text.
        new Peer(shi).send(1, me.id, "来喝酒");
        ListView chats = tab(main, 0).findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> recentRow(chats, 1) >= 0, 10000));

        // recent chats, by a word of a message (the search of the me tab)
        ListView hits = search(tab(main, 3).findViewById(R.id.llsearchMargin), "喝酒");
        assertEquals("史进", text(hits.getAdapter().getView(0, null, hits), R.id.tvAuthor));
        hits.performItemClick(null, 0, 0);
        // The chat is opened for the right friend, passed as a Friends extra.
        assertEquals(shi.id, ((Friends) follow(ChatActivity.class).getIntent().getSerializableExtra("friends")).friendId);

        // friends, from the friends list
        View friendsTab = tab(main, 1);
        friendsTab.findViewById(R.id.Community_Neighborhood).performClick();
        MyFriendListActivity myFriends = follow(MyFriendListActivity.class);
        assertTrue(Host.waitFor(() -> names(myFriends.findViewById(R.id.lv)).size() == 2, 10000));
        // Both friends' names start with 史, so the broad search hits both.
        hits = search(myFriends.findViewById(R.id.searchBtn), "史");
        assertEquals(2, hits.getAdapter().getCount());
        // a narrower search again shows only its own hit
        hits = search(searchDialog(), "史进");
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("史进", text(hits.getAdapter().getView(0, null, hits), R.id.tvAuthor));
        hits.performItemClick(null, 0, 0);
        follow(ChatActivity.class);

        // neighbours, from the neighbours page
        ListView neighbours = friendsTab.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> names(neighbours).contains("吴大郎"), 10000));
        // The neighbour search starts from the friends tab's addRelateU button.
        hits = search(friendsTab.findViewById(R.id.addRelateU), "大郎");
        assertEquals("吴大郎", text(hits.getAdapter().getView(0, null, hits), R.id.name));
        hits.performItemClick(null, 0, 0);
        assertEquals(wu.id, follow(OtherInfoDetailActivity.class).getIntent().getStringExtra(OtherInfoDetailActivity.CUSTOMER_ID));

        // my groups: nothing opens this search, so it is shown here over the main screen
        assertTrue(Host.waitFor(() -> GroupManager.getInstance().findGroupById(g.id) != null, 10000));
        // The dialog is built over the main screen and shown by hand.
        SearchGroupForDBDialog groups = new SearchGroupForDBDialog(main);
        groups.show();
        hits = search(groups, "九纹龙");
        hits.performItemClick(null, 0, 0);
        assertEquals(g.id, follow(GroupDetailActivity.class).getIntent().getStringExtra("groupId"));
    }

    // ---- customers and the app

    /** A new customer of this area's community, password 123456, phone 1394xxxxxxx. */
    static Store.Customer customer(String nick) {
        // Customers made without a city all share 友邻市.
        return customer(nick, "友邻市");
    }

    /** A new customer of the 友邻苑 community of that city (a city of its own keeps its lists of neighbours and groups short). */
    static Store.Customer customer(String nick, String city) {
        // Each customer gets a fresh phone starting 1394 and joins a community of the given city.
        return Peer.customer(Peer.freePhone("1394"), nick, Peer.community("友邻苑", city, "友邻路1号", "113.92", "22.56"));
    }

    static boolean areFriends(Store.Customer a, Store.Customer b) {
        Store s = Host.servers().store();
        // The Store is locked while the friendship row is read.
        synchronized (s) {
            return s.friendRow(a.id, b.id) != null;
        }
    }

    /** A neighbour group of the creator with these members. */
    static Store.Group group(String name, Store.Customer creator, Store.Customer... members) {
        Store s = Host.servers().store();
        synchronized (s) {
            // The group is made as a neighbour group in the creator's community, with the summary
            // "<name>的简介".
            Store.Group g = s.newGroup(name, Store.NEIGHBOUR_GROUP, creator.id, creator.communityId, name + "的简介");
            for (Store.Customer m : members) {
                // Only the listed members are added here; the creator is passed to newGroup alone.
                s.addMember(g.id, m.id);
            }
            return g;
        }
    }

    /** The row of a list whose item is that customer, or -1. */
    static int rowOf(ListView lv, String customerId) {
        // A null adapter ends the loop at once, giving -1; items that are not People are skipped.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof People && customerId.equals(((People) o).customerId)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of a group list showing that group, or -1. */
    static int groupRow(ListView lv, String groupId) {
        // Items that are not SearchGroupResult are skipped, and a null adapter gives -1.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof SearchGroupResult && groupId.equals(((SearchGroupResult) o).groupId)) {
                return i;
            }
        }
        return -1;
    }

    /** Another customer publishes on the activity site with a picture (multipart, as the publish screens send). */
    static void publish(Store.Customer by, String path, String title) throws IOException {
        // Without the flag the post carries a photo part.
        publish(by, path, title, true);
    }

    static void publish(Store.Customer by, String path, String title, boolean photo) throws IOException {
        String sid;
        Store s = Host.servers().store();
        synchronized (s) {
            // A new session for the publisher is made under the Store's lock and sent as
            // sessionid.
            sid = s.newSession(by.id);
        }
        // The address joins the configured bbsHost with the given path.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost") + path).openConnection();
        c.setDoOutput(true);
        // The multipart body is built by hand with the boundary xx.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        StringBuilder b = new StringBuilder();
        for (String[] f : new String[][]{{"sessionid", sid}, {"plotid", by.communityId}, {"title", title}}) {
            // Each field part is a boundary line, a Content-Disposition header naming the field,
            // an empty line, the value and a CRLF.
            b.append("--xx\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        if (photo) {
            // The photo part is named photo, with file name a.jpg, type image/jpeg and a
            // three-byte body.
            b.append("--xx\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"a.jpg\"\r\n")
                    .append("Content-Type: image/jpeg\r\n\r\njpg\r\n");
        }
        // The closing boundary ends with two dashes.
        b.append("--xx--\r\n");
        // UTF-8 keeps the Chinese titles intact on the wire.
        c.getOutputStream().write(b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the response code sends the request; anything but 200 fails the test.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** The row of the recent-chat list of that type, or -1. */
    static int recentRow(ListView lv, int type) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            // Every adapter item is taken as a RecentMessage and matched by its type field.
            if (((RecentMessage) lv.getAdapter().getItem(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the search button, types the words into the search dialog it opens and searches. */
    static ListView search(View button, String words) {
        button.performClick();
        // Idling lets the dialog the button opens be shown before it is looked up.
        Host.idle();
        return search(searchDialog(), words);
    }

    /** The search dialog shown last (a reward notice may be shown over it). */
    static Dialog searchDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown dialogs are scanned from newest to oldest, so a later dialog without a search
        // field is passed over.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.edt_search) != null) {
                return shown.get(i);
            }
        }
        // No dialog with a search field fails the test.
        throw new AssertionError("no search dialog");
    }

    static ListView search(Dialog dialog, String words) {
        ((EditText) dialog.findViewById(R.id.edt_search)).setText(words);
        dialog.findViewById(R.id.btn_search).performClick();
        ListView hits = dialog.findViewById(R.id.searchList);
        // At least one hit is required, so a search that finds nothing fails here rather than
        // returning an empty list.
        assertTrue(Host.waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0, 10000));
        return hits;
    }

    /** The group notice fragment of that group, shown in a plain activity (nothing in the code hosts it). */
    static NoticeFragment notice(String groupId) {
        // setup brings the plain activity up to resumed so a fragment can be added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoticeFragment notice = new NoticeFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The group id reaches the fragment only through its arguments under
        // NoticeFragment.GROUPID.
        args.putString(NoticeFragment.GROUPID, groupId);
        notice.setArguments(args);
        // commitNow makes the fragment's view exist before it is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notice).commitNow();
        return notice;
    }

    /** The root view of a main-screen tab (0 chat, 1 friends, 2 community, 3 me) after tapping it. */
    static View tab(MainTabActivity main, int index) {
        // The index picks the tab's button; an index outside 0 to 3 throws.
        main.findViewById(new int[]{R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4}[index]).performClick();
        Host.idle();
        // A second array, in the same order, gives the fragment class of each tab.
        Class<?> type = new Class<?>[]{ChatFragment.class, FriendFragment.class, CommunityFragmnet.class, MyCenterFragment.class}[index];
        // The view of the first attached fragment of that class is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + index);
    }

    static String json(String... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        // Arguments are read as key and value pairs, so json("a", "1", "b", "2") gives
        // {"a":"1","b":"2"}; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o.toString();
    }

    static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Only Friends items count; their nicknames are returned in list order.
            if (o instanceof Friends) {
                names.add(((Friends) o).nickName);
            }
        }
        return names;
    }

    /** A finger on the letter's row of the index bar. */
    static void touch(LetterIndexView index, char letter, int action) {
        // The bar is split into 27 rows, A to Z at 0 to 25 and # at 26; 'W' gives 22.
        int row = letter == '#' ? 26 : letter - 'A';
        int h = index.getHeight() / 27;
        // With a height of 540, h is 20 and 'W' lands at y = 22 * 20 + 10 = 450, the middle of its
        // row.
        float y = h * row + h / 2f;
        long t = SystemClock.uptimeMillis();
        // The event is sent at x 5 and that y, with both its times set to now.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
        Host.idle();
    }
}
