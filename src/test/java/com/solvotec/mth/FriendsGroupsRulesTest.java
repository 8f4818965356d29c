/*
 * Robolectric tests drive the app's friend and group screens against an in-process server store
 * and simulated IM peers, checking refusals, limits and error paths. Each test creates customers
 * and groups with helpers shared with FriendsGroupsTest, logs one customer in, starts or follows
 * activities, clicks views, and then uses Host.waitFor until a list, a toast or the store reaches
 * the expected state. Server state is changed directly on the Store while holding its lock. Peer
 * objects send numbered message types to the logged-in customer and read the replies the app sends
 * back. To check that something does not happen, a test runs a short waitFor and expects it to
 * return false.
 */
package com.solvotec.mth;

import static com.solvotec.mth.FriendsGroupsTest.customer;
import static com.solvotec.mth.FriendsGroupsTest.group;
import static com.solvotec.mth.FriendsGroupsTest.groupRow;
import static com.solvotec.mth.FriendsGroupsTest.json;
import static com.solvotec.mth.FriendsGroupsTest.names;
import static com.solvotec.mth.FriendsGroupsTest.recentRow;
import static com.solvotec.mth.FriendsGroupsTest.rowOf;
import static com.solvotec.mth.FriendsGroupsTest.search;
import static com.solvotec.mth.FriendsGroupsTest.searchDialog;
import static com.solvotec.mth.FriendsGroupsTest.tab;
import static com.solvotec.mth.Host.follow;
import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Host.toast;
import static com.solvotec.mth.Peer.friends;
import static com.solvotec.mth.Peer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solvotec.mth.bean.SearchFriendResult;
import com.solvotec.mth.ui.AddFriendsActivity;
import com.solvotec.mth.ui.BannedListActivity;
import com.solvotec.mth.ui.CreateGroupNameActivity;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.NearbyGroupActivity;
import com.solvotec.mth.ui.NoticeFragment;
import com.solvotec.mth.ui.chat.FriendRequestActivity;
import com.solvotec.mth.ui.chat.GroupRequestActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.chat.RecommandGroupListActivity;
import com.solvotec.mth.ui.me.InviteNeighborsActivity;
import com.solvotec.mth.ui.me.LabelActivity;
import com.solvotec.mth.ui.me.MyFriendListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import replacement.api.Store;

/** The rules and error paths jobs D1-D10 rest on. */
@RunWith(RobolectricTestRunner.class)
public class FriendsGroupsRulesTest {
    /** Kept as it is: a friend who already removed me is refused by the server, yet dropped here too. */
    @Test
    public void deletingAFriendWhoAlreadyRemovedMeLeavesTheListAsTheServerHasIt() throws Exception {
        // Both friendships are created before login so the list loads two rows from the server.
        Store.Customer me = customer("曹正"), gone = customer("白胜"), kept = customer("蔡福");
        friends(me, gone);
        friends(me, kept);
        MainTabActivity main = login(me);
        // The second tab's neighborhood entry leads to the friend list; follow picks up the
        // activity that click started.
        tab(main, 1).findViewById(R.id.Community_Neighborhood).performClick();
        MyFriendListActivity list = follow(MyFriendListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> names(lv).size() == 2, 10000));
        Store s = Host.servers().store();
        synchronized (s) {
            // The friendship is removed in both directions on the server only after the list has
            // shown it. The row is therefore still on screen when the deletion is made, and the
            // server no longer holds the friendship.
            s.friends.removeIf(f -> f.ownerId.equals(me.id) && f.friendId.equals(gone.id)
                    || f.ownerId.equals(gone.id) && f.friendId.equals(me.id));
        }
        // The context menu is opened on the removed friend's row by index, so the two visible
        // children must match the order of names(lv).
        lv.showContextMenuForChild(lv.getChildAt(names(lv).indexOf("白胜")));
        Host.idle();
        // Item 0 of the context menu is taken to be the delete action; the test expects one row to
        // remain and the title count to drop to 1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(Host.waitFor(() -> names(lv).size() == 1, 10000));
        assertEquals("蔡福", names(lv).get(0));
        assertEquals("我的好友(1)", text(list, R.id.tv_title));
    }

    @Test
    public void searchingWithNoWordsSendsNothingAndAForeignCodeIsRefused() throws Exception {
        // No friendships are needed; the searches below are expected to fail before any result is
        // shown.
        login(customer("汤隆"));
        AddFriendsActivity add = Host.start(AddFriendsActivity.class);
        add.findViewById(R.id.ll_search).performClick();
        Dialog search = searchDialog();
        ((EditText) search.findViewById(R.id.edt_search)).setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        ListView results = search.findViewById(R.id.searchList);
        // A one-second wait that is expected to return false: the result list never gets an
        // adapter, so no search was shown.
        assertFalse(Host.waitFor(() -> results.getAdapter() != null, 1000));
        search.dismiss();

        add.findViewById(R.id.scan).performClick();
        // The scan button starts another activity; its intent is taken so that a result can be
        // delivered to it.
        Intent scan = Host.nextStarted();
        // The scanned text is handed back as the "result" extra with RESULT_OK. The screen rejects
        // this text with a toast and starts nothing.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://example/100601"));
        assertEquals("信息不合法", toast());
        assertNull(Host.nextStarted());
    }

    /** My request goes out as 100; the answer 101 refreshes my friends only when it accepts (1), not when it refuses (2). */
    @Test
    public void myRequestAnsweredWithARefusalChangesNothingAnAcceptanceRefreshesMyFriends() throws Exception {
        Store.Customer me = customer("时迁"), yang = customer("杨雄");
        MainTabActivity main = login(me);
        Peer yangIm = new Peer(yang);
        SearchFriendResult target = new SearchFriendResult();
        target.customerId = yang.id;
        target.nickName = yang.nickName;
        // The chat-package AddFriendsActivity, not the ui one imported above, receives the target
        // as the "friends" extra.
        Activity ask = Host.start(new Intent(Host.app(), com.solvotec.mth.ui.chat.AddFriendsActivity.class)
                .putExtra("friends", target));
        ask.findViewById(R.id.tv_right1).performClick();
        // The peer reads the next type-100 message addressed to it; its JSON content must name the
        // logged-in customer as sourceAccount.
        assertEquals(me.id, new JSONObject(yangIm.next(100).getMessageInfo().getContent()).getString("sourceAccount"));

        tab(main, 1).findViewById(R.id.Community_Neighborhood).performClick();
        MyFriendListActivity list = follow(MyFriendListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // The friendship is written to the server before either answer arrives, so any refresh of
        // the list would already find the new friend.
        friends(me, yang);
        yangIm.send(101, me.id, json("targetAccount", yang.id, "targetName", "杨雄", "handleResult", "2"));
        // Because the server already holds the friendship, the name appearing within 1.5 seconds
        // would mean the refusal (handleResult 2) triggered a refresh; the test expects it not to.
        assertFalse(Host.waitFor(() -> names(lv).contains("杨雄"), 1500));
        yangIm.send(101, me.id, json("targetAccount", yang.id, "targetName", "杨雄", "handleResult", "1"));
        // The acceptance (handleResult 1) must bring the friend into the already open list without
        // any other action.
        assertTrue(Host.waitFor(() -> names(lv).contains("杨雄"), 10000));
    }

    /** A second request of the same customer replaces the first; the request search accepts by name. */
    @Test
    public void requestsAreKeptOneACustomerAndTheirSearchAcceptsOne() throws Exception {
        Store.Customer me = customer("石秀"), xie = customer("解珍"), bao = customer("解宝");
        login(me);
        Peer xieIm = new Peer(xie), baoIm = new Peer(bao);
        // Three requests come from two customers, the first one sending twice, so only two entries
        // should survive.
        for (Peer p : new Peer[]{xieIm, xieIm, baoIm}) {
            p.send(100, me.id, json("requestMsg", "", "sourceAccount", p.id, "sourceName", p.nick));
        }
        // The request from the customer who sent last is awaited before the request screen is
        // opened.
        assertTrue(Host.waitFor(() -> com.solvotec.mth.manager.AddFriendsRequestManager.getInstance()
                .findRequestByCustomerId(bao.id) != null, 10000));
        FriendRequestActivity requests = Host.start(FriendRequestActivity.class);
        // Two rows, not three: the repeated request replaced the earlier one.
        assertEquals(2, ((ListView) requests.findViewById(R.id.searchList)).getAdapter().getCount());
        ListView hits = search(requests.findViewById(R.id.rlSearch), "解宝");
        assertEquals(1, hits.getAdapter().getCount());
        // The row view is built directly from the adapter, and its add button is clicked to accept
        // the request.
        hits.getAdapter().getView(0, null, hits).findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> Host.servers().store().friendRow(me.id, bao.id) != null, 10000));
        // Accepting both writes the friend row on the server and sends the requester a type-101
        // answer with handleResult 1.
        assertEquals("1", new JSONObject(baoIm.next(101).getMessageInfo().getContent()).getString("handleResult"));
    }

    /** Others' posts open only for a customer who has published; a stranger's profile has no settings. */
    @Test
    public void aCustomerWithoutPostsMayNotOpenAStrangersPosts() throws Exception {
        Store.Customer me = customer("李云"), zhu = customer("朱富");
        // One empty photo object gives the stranger a published post on the server.
        zhu.photos.add(new com.google.gson.JsonObject());
        login(me);
        OtherInfoDetailActivity profile = Host.start(new Intent(Host.app(), OtherInfoDetailActivity.class)
                .putExtra(OtherInfoDetailActivity.CUSTOMER_ID, zhu.id));
        GridView photos = profile.findViewById(R.id.gvPhotos);
        // The grid reports four cells for the single stored photo; the test waits for this
        // together with the loaded nickname.
        assertTrue(Host.waitFor(() -> text(profile, R.id.tvNickName).equals("朱富") && photos.getAdapter().getCount() == 4, 10000));
        // For a stranger, the right-hand title button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tvRight).getVisibility());
        profile.findViewById(R.id.rlPhotoAlbum).performClick();
        // The logged-in customer has no photos, so opening the album is refused with a toast and
        // no activity is started.
        assertEquals("亲，还没有发布动态,不能查看别人的生活秀！", toast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void aGroupNeedsANameOfAtMostThirtyAndAtMostSixLabelsOfAtMostFour() throws Exception {
        login(customer("孙立"));
        CreateGroupNameActivity name = Host.start(CreateGroupNameActivity.class);
        // Clicking next with an empty name is refused first.
        name.findViewById(R.id.tv_right1).performClick();
        assertEquals("请填写帮名称", toast());
        ((EditText) name.findViewById(R.id.group_name)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        name.findViewById(R.id.tv_right1).performClick();
        assertEquals("帮名称不能超过30个字符", toast());
        // Neither refusal starts the label screen.
        assertNull(Host.nextStarted());

        ((EditText) name.findViewById(R.id.group_name)).setText("登州帮");
        name.findViewById(R.id.tv_right1).performClick();
        LabelActivity labels = follow(LabelActivity.class);
        GridView grid = labels.findViewById(R.id.gvLabels);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() > 6, 10000));
        // Seven clicks on seven distinct labels: the first six are selected and the seventh is
        // refused, so the count stays at 6/6.
        for (int i = 0; i < 7; i++) {
            grid.performItemClick(null, i, 0);
        }
        assertEquals("最多只能添加6个标签", toast());
        assertEquals("已选标签 6/6", text(labels, R.id.tvSelectedLabelNum));
        // Clicking the first label again deselects it, which takes the count from 6 to 5.
        grid.performItemClick(null, 0, 0);
        labels.findViewById(R.id.tvAddTag).performClick();
        ((EditText) labels.findViewById(R.id.etInputContent)).setText("五个字标签");
        labels.findViewById(R.id.tvSend).performClick();
        assertEquals("最多输入4个字", toast());
        // The refused custom label is not added, so the count stays at the 5 left after the
        // deselection.
        assertEquals("已选标签 5/6", text(labels, R.id.tvSelectedLabelNum));
    }

    @Test
    public void muteRowsShowTheirOwnMemberTheCreatorCannotMuteHimselfAndInvitingNobodyIsRefused() throws Exception {
        Store.Customer me = customer("顾大嫂"), sun = customer("孙新"), zou = customer("邹渊");
        Store.Group g = group("登州酒店", me, sun, zou);
        synchronized (Host.servers().store()) {
            // The group's mute set is created on demand, and one member is marked muted on the
            // server before the list loads.
            Host.servers().store().mutes.computeIfAbsent(g.id, k -> new java.util.HashSet<>()).add(sun.id);
        }
        login(me);
        com.solvotec.mth.bean.Group group = new com.solvotec.mth.bean.Group();
        group.groupId = g.id;
        group.groupName = g.name;
        BannedListActivity banned = Host.start(new Intent(Host.app(), BannedListActivity.class).putExtra("group", group));
        ListView members = banned.findViewById(R.id.lv);
        // The list is ready once the creator's own row is present.
        assertTrue(Host.waitFor(() -> rowOf(members, me.id) >= 0, 10000));
        // the list hands a muted member's row on to another member: it shows that one's state
        View row = members.getAdapter().getView(rowOf(members, sun.id), null, members);
        assertTrue(((CheckBox) row.findViewById(R.id.isReceiver)).isChecked());
        // The muted member's row is passed back as convertView for an unmuted member, so its
        // checkbox must be reset to unchecked.
        row = members.getAdapter().getView(rowOf(members, zou.id), row, members);
        assertFalse(((CheckBox) row.findViewById(R.id.isReceiver)).isChecked());
        // A fresh row is built for the creator, and clicking its mute box is refused.
        members.getAdapter().getView(rowOf(members, me.id), null, members).findViewById(R.id.isReceiver).performClick();
        assertEquals("不能禁言自己", toast());

        InviteNeighborsActivity invite = Host.start(new Intent(Host.app(), InviteNeighborsActivity.class)
                .putExtra("member_list", new ArrayList<>()).putExtra(InviteNeighborsActivity.GROUPID, g.id));
        invite.findViewById(R.id.tv_right1).performClick();
        assertEquals("请选择人员", toast());
    }

    /** As creator I let a customer in who asked (102, answered by 103); as invitee I join (105). */
    @Test
    public void groupNoticesLetInAnAskerAndAcceptAnInvitation() throws Exception {
        Store.Customer me = customer("朱仝"), lei = customer("雷横"), chai = customer("柴进");
        Store.Group mine = group("郓城巡捕", me), theirs = group("沧州庄园", chai);
        MainTabActivity main = login(me);
        Peer leiIm = new Peer(lei), chaiIm = new Peer(chai);
        // The first peer asks to join the logged-in customer's group (type 102). The second
        // invites that customer into its own group (type 105).
        leiIm.send(102, me.id, json("requestMsg", "雷横请求加入郓城巡捕", "sourceAccount", lei.id, "sourceName", "雷横",
                "targetGroupId", mine.id, "targetGroupName", mine.name));
        chaiIm.send(105, me.id, json("requestMsg", "柴进邀请你加入", "sourceAccount", chai.id, "sourceName", "柴进",
                "targetGroupId", theirs.id, "targetGroupName", theirs.name, "targetAccount", chai.id, "targetName", "柴进"));
        ListView chats = tab(main, 0).findViewById(R.id.lv);
        // The wait requires a recent-chat row of type 102, two stored group requests, and the
        // customer's own group loaded locally, so that the notice screen and the accept action
        // have what they need.
        assertTrue(Host.waitFor(() -> recentRow(chats, 102) >= 0 && com.solvotec.mth.manager.AddGroupRequestManager
                .getInstance().findAllSerializable().size() == 2
                && com.solvotec.mth.manager.GroupManager.getInstance().findGroupById(mine.id) != null, 10000));
        chats.performItemClick(null, recentRow(chats, 102), 0);
        GroupRequestActivity notices = follow(GroupRequestActivity.class);
        ListView lv = notices.findViewById(R.id.searchList);
        // The rows are found by their text rather than by position. If either is not found, the
        // click below fails with a null view.
        View asker = null, invitation = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row, R.id.tvLocAndTime).equals("雷横请求加入群：郓城巡捕")) {
                asker = row;
            } else if (text(row, R.id.tvAuthor).equals("柴进")) {
                invitation = row;
            }
        }
        // Accepting the asker adds them as a member on the server and sends them a type-103 answer
        // naming the group with handleResult 1.
        asker.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> Host.servers().store().member(mine.id, lei.id) != null, 10000));
        JSONObject answer = new JSONObject(leiIm.next(103).getMessageInfo().getContent());
        assertEquals("1", answer.getString("handleResult"));
        assertEquals(mine.id, answer.getString("targetGroupId"));

        // Accepting the invitation makes the other group known locally.
        invitation.findViewById(R.id.add).performClick();
        assertTrue(Host.waitFor(() -> com.solvotec.mth.manager.GroupManager.getInstance().findGroupById(theirs.id) != null, 10000));
    }

    /** Nothing in the code starts the nearby groups: it starts here by intent. */
    @Test
    public void nearbyGroupsOfMyCityOpenTheirDetail() throws Exception {
        // Two customers share the logged-in customer's city and a third lives elsewhere; each
        // group belongs to its owner's city.
        Store.Customer me = customer("邹渊", "登云市"), zou = customer("邹润", "登云市"), far = customer("远人", "远方市");
        Store.Group near = group("登云山寨", zou);
        group("远方山寨", far);
        login(me);
        // group_type "0" selects the nearby list; the title check confirms the mode.
        NearbyGroupActivity nearby = Host.start(new Intent(Host.app(), NearbyGroupActivity.class).putExtra("group_type", "0"));
        assertEquals("附近帮", text(nearby, R.id.tv_title));
        ListView lv = nearby.findViewById(R.id.rotate_header_list_view);
        assertTrue(Host.waitFor(() -> groupRow(lv, near.id) >= 0, 10000));
        // Footer views are subtracted from the adapter count, so only the same-city group is
        // listed.
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        lv.performItemClick(null, groupRow(lv, near.id), 0);
        GroupDetailActivity detail = follow(GroupDetailActivity.class);
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvGroupName).equals("登云山寨"), 10000));
        // The logged-in customer is not a member, so the detail offers to apply to join.
        assertEquals("申请加入", text(detail, R.id.tvAction));
    }

    /** After registering (personal labels chosen), the main screen shows recommended groups to join. */
    @Test
    public void groupsRecommendedAfterRegisteringCanBeJoined() throws Exception {
        Store.Customer me = customer("杜兴", "独龙市"), li = customer("李应", "独龙市");
        Store.Group g = group("李家庄", li);
        MainTabActivity first = login(me);
        // The main screen opened by login is closed, so the main screen followed later is the one
        // the label screen starts.
        Host.close(first);
        LabelActivity labels = Host.start(new Intent(Host.app(), LabelActivity.class)
                .putExtra(LabelActivity.ENTER_TYPE, LabelActivity.JUST_REGISTED_NOT_LABEL));
        GridView grid = labels.findViewById(R.id.gvLabels);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() > 0, 10000));
        // Choosing one label is enough to continue.
        grid.performItemClick(null, 0, 0);
        labels.findViewById(R.id.tv_right1).performClick();
        follow(MainTabActivity.class);
        // The recommendation dialog appears some time after the main screen starts, so it is
        // polled.
        assertTrue(Host.waitFor(() -> recommendDialog() != null, 10000));
        Dialog dialog = recommendDialog();
        android.widget.Gallery cards = dialog.findViewById(R.id.fancyCoverFlow);
        // The first card is built from the gallery's adapter and must show the same-city group.
        View card = cards.getAdapter().getView(0, null, cards);
        assertEquals("李家庄", text(card, R.id.tvGroupName));
        card.findViewById(R.id.btnJoin).performClick();
        assertTrue(Host.waitFor(() -> Host.servers().store().member(g.id, me.id) != null, 10000));
    }

    /**
     * Returns the first GroupRecommendDialog that is still showing among the dialogs shown so far,
     * or null if there is none; it is used both as a poll condition and to fetch the dialog.
     */
    private static Dialog recommendDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.solvotec.mth.dialog.GroupRecommendDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aRecommendedGroupTheServerWillNotLetMeJoinStaysUnjoined() throws Exception {
        Store.Customer me = customer("汤隆", "独龙市"), owner = customer("扈成", "独龙市");
        Store.Group g = group("扈家庄", owner);
        login(me);
        ListView lv = Host.start(RecommandGroupListActivity.class).findViewById(R.id.rotate_header_list_view);
        assertTrue(Host.waitFor(() -> groupRow(lv, g.id) >= 0, 10000));
        // Idling lets the list finish laying out its rows, so getChildAt finds the group's row.
        Host.idle();
        synchronized (Host.servers().store()) {
            // The group is deleted on the server after the list has shown it, so the join request
            // is refused with a "no such group" toast.
            Host.servers().store().groups.remove(g.id);
        }
        lv.getChildAt(groupRow(lv, g.id)).findViewById(R.id.group_add).performClick();
        assertTrue(Host.waitFor(() -> "该群不存在或已解散".equals(toast()), 10000));
        // Idling again lets the refused request settle before the button text is read.
        Host.idle();
        // After the refusal, the button still offers to join and no success toast was shown.
        assertEquals("加入", text(lv.getChildAt(groupRow(lv, g.id)), R.id.group_add));
        assertFalse(ShadowToast.showedToast("加入成功"));
    }

    @Test
    public void findingGroupsWithNoWordIsRefusedAndAGroupWithoutNoticeShowsTheEmptyPicture() throws Exception {
        Store.Customer me = customer("陶宗旺");
        Store.Group g = group("无公告群", me);
        login(me);
        // The explore button opens a search dialog; searching with an empty keyword is refused
        // with a toast.
        Host.start(RecommandGroupListActivity.class).findViewById(R.id.explore_find).performClick();
        searchDialog().findViewById(R.id.btn_search).performClick();
        assertEquals("关键字不能为空", toast());

        // The new group has no notices, so its notice fragment shows the empty picture and hides
        // the list.
        NoticeFragment notice = FriendsGroupsTest.notice(g.id);
        View empty = notice.getView().findViewById(R.id.noDataShow);
        assertTrue(Host.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, notice.getView().findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void aLocalSearchThatFindsNothingSaysSo() throws Exception {
        Store.Customer me = customer("宋清"), friend = customer("宋太公");
        friends(me, friend);
        MainTabActivity main = login(me);
        tab(main, 1).findViewById(R.id.Community_Neighborhood).performClick();
        MyFriendListActivity list = follow(MyFriendListActivity.class);
        // One friend is loaded before the local search runs.
        assertTrue(Host.waitFor(() -> names(list.findViewById(R.id.lv)).size() == 1, 10000));
        list.findViewById(R.id.searchBtn).performClick();
        Dialog search = searchDialog();
        ((EditText) search.findViewById(R.id.edt_search)).setText("武");
        search.findViewById(R.id.btn_search).performClick();
        // With no match, the no-result view is shown and the result list is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rela_noResult).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.searchList).getVisibility());
    }
}
