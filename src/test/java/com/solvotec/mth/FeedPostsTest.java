/*
 * Drives the app's feed and post screens end to end under Robolectric, against an in-process Store
 * that the Peer helpers seed with communities, customers, posts, replies and files. Each test
 * follows one pattern: seed the store, log in through Host, start a screen, tap its views, then
 * poll with Host.waitFor until both the screen and the store show the result. The store is one
 * shared object reached through store(), and every read or write here holds its monitor, so these
 * steps never interleave with other code locking the same object. Seeding must come before login
 * and start, so the first request already sees the data. The helpers at the end lay out list rows
 * before a tap, wait for the feed's two first loads, and gather visible text for assertions.
 */
package com.solvotec.mth;

import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Host.toast;
import static com.solvotec.mth.Peer.friends;
import static com.solvotec.mth.Peer.oss;
import static com.solvotec.mth.Peer.ossFile;
import static com.solvotec.mth.Peer.ossPut;
import static com.solvotec.mth.Peer.post;
import static com.solvotec.mth.Peer.reply;
import static com.solvotec.mth.Peer.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvotec.mth.bean.Event;
import com.solvotec.mth.ui.HomeTabActivity;
import com.solvotec.mth.ui.home.HomeFragment;
import com.solvotec.mth.ui.home.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import replacement.api.Store;

/**
 * Jobs B1-B9 (feed and posts), each run from its start against the replacement servers. Nothing in
 * the code starts HomeTabActivity (the feed's host), HomeTab_NewActivity, GroupTopicDetailActivity,
 * PublishCyfh_VideoActivity or ForwardActivity: those are started by intent. Customers of these tests use phones 1392xxxxxxx, each in a
 * community of its own so the feeds hold only what the test made.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPostsTest {
    // ---- B1 home feed: community first, city on the other tab, pull to refresh, paging ----

    @Test
    public void b1HomeFeedCommunityCityRefreshAndPaging() {
        // findOrCreateCommunity returns the same community for the same name within one JVM, so
        // each test uses a name of its own to keep its feed free of other tests' posts.
        Store.Community m = community("b1");
        Store.Customer me = customer("13920000011", "阿飞", m);
        // Posts 0 to 21 are stamped at minutes 00 to 21, so post 21 is the newest; the first page
        // holds 20, which leaves two for the second page.
        for (int i = 0; i < 22; i++) {
            post(me, Store.ACTIVITY, "飞羽苑第" + i + "条", String.format("2024-06-01 08:%02d:00", i));
        }
        // The second community is built with m.city, so its post shows on the city tab but never
        // on the community tab.
        Store.Customer other = customer("13920000012", "同城老李", community("b1-other", m.city));
        post(other, Store.ACTIVITY, "同城邻居的话", "2024-06-02 08:00:00");

        // Login comes before the start, so the feed's first request is already made as this
        // customer.
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 20);
        // The feed is newest first, so row 0 is the post stamped at minute 21.
        assertEquals("飞羽苑第21条", event(feed, 0).getContent());
        // While the list may still have another page, the footer reads "loading more".
        assertEquals("正在加载更多", text(home, R.id.tvLoadMore));

        // Reaching the last row and coming to rest asks for page two, which brings the 2 remaining
        // posts: 20 + 2 = 22.
        scrollToEnd(feed.lv);
        assertTrue(Host.waitFor(() -> shown(feed) == 22, 10000));
        // Page two came back short, so the footer switches to "all loaded".
        assertEquals("已经加载完毕", text(home, R.id.tvLoadMore));

        // The city tab holds 22 of mine plus 1 of the neighbour, 23 in all; the first page still
        // shows 20, topped by the neighbour's post because it is stamped later than all of mine.
        home.findViewById(R.id.btnWhole).performClick();
        assertTrue(Host.waitFor(() -> shown(feed) == 20 && "同城邻居的话".equals(event(feed, 0).getContent()), 10000));

        // Added to the store after the list has loaded, this post appears only once the feed asks
        // again.
        post(other, Store.ACTIVITY, "刚发的同城新鲜事", "2024-06-03 08:00:00");
        // autoRefresh runs the pull frame's refresh as a finger pull would.
        ptr(home).autoRefresh();
        assertTrue(Host.waitFor(() -> "刚发的同城新鲜事".equals(event(feed, 0).getContent()), 10000));
    }


    /** The other home header (started by intent, nothing starts it): my neighbourhood, related to me, publish. */
    @Test
    public void b1HomeTabNewHeader() {
        Store.Community m = community("b1n");
        Store.Customer me = customer("13920000013", "阿晨", m);
        Host.login(me.phone, "123456");
        Activity head = Host.start(com.solvotec.mth.ui.home.HomeTab_NewActivity.class);
        // The header title is the customer's community name.
        assertEquals(m.name, text(head, R.id.tv_title));
        head.findViewById(R.id.ll_left).performClick();
        // Host.nextStarted gives the intent the tap started; only the target class is checked, not
        // a running screen.
        assertEquals(com.solvotec.mth.ui.home.RelateMeActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        head.findViewById(R.id.ll_right).performClick();
        assertEquals(com.solvotec.mth.ui.more.PublishCyfhActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    // ---- B2 post detail with replies; group topic detail ----

    @Test
    public void b2PostDetailFromTheFeedAndGroupTopicDetail() {
        // A post by me with two replies from a neighbour, five minutes apart, so the detail must
        // show more than the first reply.
        Store.Community m = community("b2");
        Store.Customer me = customer("13920000021", "阿杰", m);
        Store.Customer nb = customer("13920000022", "邻居小周", m);
        Store.Post p = post(me, Store.ACTIVITY, "楼下的桂花开了", "2024-06-01 09:00:00");
        reply(nb, p, "真香啊", "2024-06-01 12:00:00");
        reply(nb, p, "我也闻到了", "2024-06-01 12:05:00");

        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);
        // The title block of a row is what opens the post detail.
        row(feed.lv, 0).findViewById(R.id.rlTitleInfo).performClick();
        // Host.follow returns the screen the tap started, waiting up to 5 seconds for it.
        Activity detail = Host.follow(5000);
        assertTrue(detail instanceof TopicDetailActivity);
        ListView replies = (ListView) detail.findViewById(R.id.lv);
        // every reply is laid out in the page, not only the first
        assertTrue(Host.waitFor(() -> replies.getAdapter().getCount() > 0 && allText(detail).contains("真香啊")
                && allText(detail).contains("我也闻到了"), 10000));
        // The post body is asserted only after the replies have arrived, so it no longer depends
        // on timing.
        assertTrue(allText(detail).contains("楼下的桂花开了"));

        // The group topic is seeded while the detail is still open; it is shown in a screen
        // started by intent with the extra "topics_id".
        Store.Post topic = post(nb, Store.TOPIC, "周六一起爬山", "2024-06-01 10:00:00");
        reply(me, topic, "算我一个", "2024-06-01 12:00:00");
        reply(nb, topic, "我带水", "2024-06-01 12:05:00");
        android.content.Intent in = new android.content.Intent(Host.app(), com.solvotec.mth.ui.home.GroupTopicDetailActivity.class);
        in.putExtra("topics_id", topic.id);
        Activity group = Host.start(in);
        assertTrue(Host.waitFor(() -> allText(group).contains("周六一起爬山") && allText(group).contains("算我一个")
                && allText(group).contains("我带水"), 10000));
    }

    /** The feed hands its post to the detail ("event"), shown at once even when the detail answer fails. */
    @Test
    public void b2DetailShowsTheFeedPostEvenWhenItIsGone() {
        Store.Community m = community("b2b");
        Store.Customer me = customer("13920000023", "阿超", m);
        Store.Post p = post(me, Store.ACTIVITY, "这条马上就删了", "2024-06-01 09:00:00");
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);
        // The post is flagged deleted only after the feed has loaded it, so the row is still
        // tappable but the detail's own request finds nothing.
        synchronized (store()) {
            p.deleted = true;
        }
        row(feed.lv, 0).findViewById(R.id.rlTitleInfo).performClick();
        Activity detail = Host.follow(5000);
        // No wait here: the body has to be there at once, taken from the event the feed handed
        // over, before any answer arrives.
        assertTrue(allText(detail).contains("这条马上就删了"));
        // The failed detail answer then shows this toast without closing the already shown body.
        assertTrue(Host.waitFor(() -> "该内容不存在或已被删除".equals(toast()), 10000));
    }

    // ---- B3 like and unlike ----

    @Test
    public void b3LikeAndUnlikeInTheFeed() {
        Store.Community m = community("b3");
        Store.Customer me = customer("13920000031", "阿雷", m);
        Store.Customer nb = customer("13920000032", "邻居阿珍", m);
        Store.Post p = post(nb, Store.ACTIVITY, "今晚小区放电影", "2024-06-01 09:00:00");
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);

        // ivComment opens a popup bar whose first action likes or unlikes and whose second opens
        // the comment bar.
        row(feed.lv, 0).findViewById(R.id.ivComment).performClick();
        tapPopupAction(0);
        // The like counts only when the store holds it and the row's like list shows my nickname.
        assertTrue(Host.waitFor(() -> agreed(me, p) && allText(row(feed.lv, 0)).contains("阿雷"), 10000));
        // getMyAgreeId holds "0" while not liked; any other value means the feed kept the id of my
        // like.
        assertTrue(!"0".equals(event(feed, 0).getMyAgreeId()));

        row(feed.lv, 0).findViewById(R.id.ivComment).performClick();
        // With the like in place, the first action of the reopened bar reads "cancel like".
        assertEquals("取消赞", ((TextView) ((ViewGroup) popup().getContentView()).getChildAt(0)).getText().toString());
        tapPopupAction(0);
        // Unliking has to both remove the store's agree row and put the event's id back to "0".
        assertTrue(Host.waitFor(() -> !agreed(me, p) && "0".equals(event(feed, 0).getMyAgreeId()), 10000));
        // Checked once, without polling, because the wait above already saw the unlike land.
        assertTrue(!allText(row(feed.lv, 0)).contains("阿雷"));
    }

    // ---- B4 comment, reply, delete my reply ----

    @Test
    public void b4CommentAndDeleteMyReplyInTheFeed() {
        Store.Community m = community("b4");
        Store.Customer me = customer("13920000041", "阿峰", m);
        Store.Customer nb = customer("13920000042", "邻居老宋", m);
        Store.Post p = post(nb, Store.ACTIVITY, "谁家的猫跑丢了", "2024-06-01 09:00:00");
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);

        row(feed.lv, 0).findViewById(R.id.ivComment).performClick();
        // The comment action opens the input container at the foot of the home screen.
        tapPopupAction(1);
        assertEquals(View.VISIBLE, home.llInputContainer.getVisibility());
        // Typing waits until the row has scrolled and settled; see settle.
        settle(feed);
        home.etInputContent.setText("橘色那只吗");
        home.findViewById(R.id.tvSend).performClick();
        // Both the store and the row have to show the reply before the test moves on.
        assertTrue(Host.waitFor(() -> replyOf(me, p, "橘色那只吗") != null && allText(row(feed.lv, 0)).contains("橘色那只吗"), 10000));
        // A successful send hides the input container again.
        assertEquals(View.GONE, home.llInputContainer.getVisibility());

        ListView replies = (ListView) row(feed.lv, 0).findViewById(R.id.lvReplyList);
        // My reply is the only one, so position 0 is it; tapping my own reply offers a delete
        // dialog.
        replies.performItemClick(null, 0, 0);
        android.app.Dialog sure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // llAction in that dialog confirms the delete.
        sure.findViewById(R.id.llAction).performClick();
        // replyOf still finds a deleted reply (it does not skip flagged ones), so deleted(...) can
        // read its flag.
        assertTrue(Host.waitFor(() -> deleted(replyOf(me, p, "橘色那只吗")) && !allText(row(feed.lv, 0)).contains("橘色那只吗"), 10000));
    }

    /** A reply to a reply names whom it answers; the bar opens again after a send; empty text is refused. */
    @Test
    public void b4ReplyToAReplyAndEmptyText() {
        Store.Community m = community("b4b");
        Store.Customer me = customer("13920000043", "阿坤", m);
        Store.Customer nb = customer("13920000044", "邻居阿梅", m);
        Store.Post p = post(nb, Store.ACTIVITY, "明天停水", "2024-06-01 09:00:00");
        // The neighbour's reply sits at position 0 of the reply list, ready to be answered.
        reply(nb, p, "早上八点到十二点", "2024-06-01 12:00:00");
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);

        ((ListView) row(feed.lv, 0).findViewById(R.id.lvReplyList)).performItemClick(null, 0, 0);
        // Tapping someone else's reply opens the bar addressed to them, with their nickname after
        // "回复：" in the hint.
        assertEquals("回复：邻居阿梅", home.etInputContent.getHint().toString());
        settle(feed);
        // Sending with nothing typed is refused with a toast and sends no request.
        home.findViewById(R.id.tvSend).performClick();
        assertEquals("请输入内容", toast());
        home.etInputContent.setText("收到，谢谢");
        home.findViewById(R.id.tvSend).performClick();
        assertTrue(Host.waitFor(() -> replyOf(me, p, "收到，谢谢") != null, 10000));
        // The new reply records whom it answers: the author of the tapped reply.
        assertEquals(nb.id, replyOf(me, p, "收到，谢谢").replyCustomerId);

        row(feed.lv, 0).findViewById(R.id.ivComment).performClick();
        tapPopupAction(1);
        // After a send, opening the comment action again shows the panel with the plain "评论："
        // hint, not the reply target of before.
        assertEquals(View.VISIBLE, home.editPanel.getVisibility());
        assertEquals("评论：", home.etInputContent.getHint().toString());
    }


    // ---- B5 post menu: follow, report; block the author, delete my post ----

    @Test
    public void b5FollowAndReportAPost() {
        Store.Community m = community("b5");
        Store.Customer me = customer("13920000051", "阿明亮", m);
        Store.Customer nb = customer("13920000052", "邻居大刘", m);
        Store.Post p = post(nb, Store.ACTIVITY, "低价转让健身卡", "2024-06-01 09:00:00");
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);

        // ivMenu opens the row's menu dialog.
        row(feed.lv, 0).findViewById(R.id.ivMenu).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // For another customer's post, the toggle row reads "收藏" (follow) until the post is
        // followed.
        assertEquals("收藏", text(menu, R.id.attention));
        menu.findViewById(R.id.llCancelAttention).performClick();
        // The store keeps a follow as the key "customerId/postId"; see following.
        assertTrue(Host.waitFor(() -> following(me, p) && "收藏成功！".equals(toast()), 10000));
        row(feed.lv, 0).findViewById(R.id.ivMenu).performClick();
        // The label is read from the dialog captured before, so this holds only while the row menu
        // reopens that same dialog object.
        assertEquals("取消收藏", text(menu, R.id.attention));

        // llDislike opens the report screen for this post.
        menu.findViewById(R.id.llDislike).performClick();
        Activity dislike = Host.follow(5000);
        ((android.widget.RadioButton) dislike.findViewById(R.id.radioRumor)).setChecked(true);
        // Submitting with the rumour option checked finishes the screen.
        dislike.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Host.waitFor(dislike::isFinishing, 10000));
        assertEquals("提交成功", toast());
        synchronized (store()) {
            // The newest report is the list's last entry; it names the post as typeId, type "0",
            // and the text of the checked option.
            java.util.Map<String, String> r = store().reports.get(store().reports.size() - 1);
            assertEquals(p.id, r.get("typeId"));
            assertEquals("0", r.get("type"));
            assertEquals("谣言", r.get("content"));
        }
    }

    @Test
    public void b5BlockTheAuthorAndDeleteMyPost() {
        Store.Community m = community("b5b");
        Store.Customer me = customer("13920000053", "阿亮", m);
        Store.Customer nb = customer("13920000054", "刷屏的人", m);
        // Stamps rise 08:00, 09:00, 10:00, so the feed reads nb2's post, nb's post, then mine.
        Store.Post mine = post(me, Store.ACTIVITY, "我自己的帖子", "2024-06-01 08:00:00");
        post(nb, Store.ACTIVITY, "快来买快来买", "2024-06-01 09:00:00");
        Store.Customer nb2 = customer("13920000055", "又一个刷屏的", m);
        post(nb2, Store.ACTIVITY, "最后三天清仓", "2024-06-01 10:00:00");
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        // All three authors share the community, so the feed shows 3 rows.
        HomeFragment feed = loaded(home, 3);

        // from the post's detail: the block row sends the request and closes, the feed reloads without the author
        row(feed.lv, 0).findViewById(R.id.rlTitleInfo).performClick();
        // This form of follow waits for a screen of the given class.
        Activity detail = Host.follow(TopicDetailActivity.class);
        assertTrue(Host.waitFor(() -> allText(detail).contains("最后三天清仓"), 10000));
        detail.findViewById(R.id.ivMenu).performClick();
        android.app.Dialog detailMenu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The block row is shown because the post is not mine.
        assertEquals(View.VISIBLE, detailMenu.findViewById(R.id.llShield).getVisibility());
        detailMenu.findViewById(R.id.llShield).performClick();
        // Blocking closes the menu and reloads the feed without nb2: 3 - 1 = 2 rows.
        assertTrue(Host.waitFor(() -> !detailMenu.isShowing() && shown(feed) == 2, 10000));
        synchronized (store()) {
            // The block is kept in the store as the blocked customer's id under my id.
            assertTrue(store().shieldsOf(me.id).contains(nb2.id));
        }
        // The detail is closed so the taps that follow reach the home screen.
        Host.close(detail);

        // Row 0 is now nb's post; blocking it from the feed's own menu leaves only mine.
        row(feed.lv, 0).findViewById(R.id.ivMenu).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.llShield).performClick();
        assertTrue(Host.waitFor(() -> shown(feed) == 1 && "我自己的帖子".equals(event(feed, 0).getContent()), 10000));
        synchronized (store()) {
            assertTrue(store().shieldsOf(me.id).contains(nb.id));
        }

        // For my own post the same toggle row reads "删除" (delete), and the menu object is again
        // the one captured before.
        row(feed.lv, 0).findViewById(R.id.ivMenu).performClick();
        assertEquals("删除", text(menu, R.id.attention));
        menu.findViewById(R.id.llCancelAttention).performClick();
        // Deleting flags the store's post and empties the feed.
        assertTrue(Host.waitFor(() -> shown(feed) == 0 && deleted(mine), 10000));
    }

    // ---- B6 images full screen, saved ----

    @Test
    public void b6ImageFullScreenAndSaved() throws Exception {
        Store.Community m = community("b6");
        Store.Customer me = customer("13920000061", "阿光", m);
        // One 40 by 30 picture serves as both the original and the thumbnail.
        byte[] png = png(40, 30);
        // The keys under the bucket prefix must match the image and thumbnail names in the post's
        // SNSImage.
        ossPut(oss("shume-prod-article-file/b6-org"), png);
        ossPut(oss("shume-prod-article-file/b6-thu"), png);
        // The sizes given equal the picture's own, for both the original and the thumbnail.
        com.solvotec.mth.bean.SNSImage img = new com.solvotec.mth.bean.SNSImage();
        img.image = "b6-org";
        img.thumbnail = "b6-thu";
        img.owi = 40;
        img.ohi = 30;
        img.twi = 40;
        img.thi = 30;
        Store.Post p = post(me, Store.ACTIVITY, "晒晒今天的晚霞", "2024-06-01 18:00:00");
        // The post's thumbnail field keeps the image list as the string this utility builds from
        // it.
        p.thumbnail = com.solvotec.mth.utils.MTHUtils.getSNSImageInfoList(java.util.Collections.singletonList(img));
        // The Camera folder under DCIM has to exist for the save to land in it and for listFiles
        // to return an array.
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();

        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        HomeFragment feed = loaded(home, 1);
        // Tapping the first image of the row's grid opens the full screen pager.
        android.widget.GridView grid = (android.widget.GridView) row(feed.lv, 0).findViewById(R.id.gvImages);
        grid.performItemClick(null, 0, 0);
        Activity pager = Host.follow(5000);
        // The counter reads position over count: one image gives "1/1".
        assertEquals("1/1", text(pager, R.id.tvSerialNumber));
        View photo = pager.findViewById(R.id.iv);
        // The thumbnail layer is hidden once the full picture has loaded, so saving waits for
        // that.
        assertTrue(Host.waitFor(() -> pager.findViewById(R.id.ivThumbnail).getVisibility() == View.GONE, 10000));
        longPress(photo);
        // Holding the picture opens a dialog whose save row writes the file.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals("保存到相册成功", toast());
        java.io.File[] saved = camera.listFiles();
        // At least one non-empty file must be in the Camera folder.
        assertTrue(saved.length > 0 && saved[0].length() > 0);
    }

    // ---- B7 related to me ----

    @Test
    public void b7RelatedToMeFromTheFeed() {
        Store.Community m = community("b7");
        Store.Customer me = customer("13920000071", "阿宁", m);
        Store.Customer nb = customer("13920000072", "邻居阿秀", m);
        // Stamps, in order: reply on the post 12:00, like 13:00, reply on the idle item 14:00; the
        // idle item itself is 10:00.
        Store.Post p = post(me, Store.ACTIVITY, "求推荐靠谱的家电维修", "2024-06-01 09:00:00");
        reply(nb, p, "东门那家不错", "2024-06-01 12:00:00");
        Store.Post idle = post(me, Store.IDLE, "旧书架送人", "2024-06-01 10:00:00");
        reply(nb, idle, "我要了", "2024-06-01 14:00:00");
        synchronized (store()) {
            // Built by hand so the like gets its own time; kind is copied from the post so it
            // matches the post's type.
            Store.Agree a = new Store.Agree();
            a.id = store().newId();
            a.postId = p.id;
            a.kind = p.kind;
            a.customerId = nb.id;
            a.createdTime = "2024-06-01 13:00:00";
            store().agrees.add(a);
        }
        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        // rl_user on the home header opens the list of what relates to me.
        home.findViewById(R.id.rl_user).performClick();
        Activity relate = Host.follow(5000);
        ListView lv = (ListView) relate.findViewById(R.id.rotate_header_list_view);
        // The list shows one entry for each of the three seeded actions.
        assertTrue(Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3, 10000));
        String shown = allText(relate);
        assertTrue(shown, shown.contains("赞了我") && shown.contains("回复我：东门那家不错"));
        // newest first: the reply on the idle item, the like, the reply on the post
        lv.performItemClick(row(lv, 0), 0, 0);
        android.content.Intent next = Host.nextStarted();
        assertEquals(com.solvotec.mth.ui.me.IdleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(idle.id, next.getStringExtra("idle_id"));
        // Row 1 is the 13:00 like on the post, which opens TopicDetailActivity with "topic_id".
        lv.performItemClick(row(lv, 1), 1, 1);
        next = Host.nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(p.id, next.getStringExtra("topic_id"));
    }


    // ---- B8 publish a post with a picture uploaded through OSS ----

    @Test
    public void b8PublishAPostWithAPicture() throws Exception {
        Store.Community m = community("b8");
        Store.Customer me = customer("13920000081", "阿达", m);
        // The picture is a real PNG file registered with the media store, so the album picker can
        // list it.
        java.io.File pic = java.io.File.createTempFile("b8-", ".png");
        java.nio.file.Files.write(pic.toPath(), png(64, 48));
        Host.mediaStore(pic);

        Host.login(me.phone, "123456");
        HomeTabActivity home = Host.start(HomeTabActivity.class);
        // No row is expected before publishing, so the feed is taken without waiting for a load.
        HomeFragment feed = feed(home);
        home.findViewById(R.id.iv_right).performClick();
        Activity publish = Host.follow(5000);
        // Publishing with neither text nor a picture is refused with a toast.
        publish.findViewById(R.id.tv_right1).performClick();
        assertEquals("请输入文字或选择图片", toast());

        ((android.widget.GridView) publish.findViewById(R.id.imageGridView)).performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        // The picker's intent is started by hand, so the same intent can carry its result back to
        // the publish screen.
        android.content.Intent pick = Host.nextStarted();
        Activity choice = Host.start(pick);
        android.widget.GridView gv = (android.widget.GridView) choice.findViewById(R.id.gv);
        ((android.widget.CheckBox) row(gv, 0).findViewById(R.id.checkbox)).setChecked(true);
        choice.findViewById(R.id.tv_right1).performClick();
        assertTrue(choice.isFinishing());
        // The chooser's result is handed to the publish screen, as the system would do when the
        // chooser closes.
        shadowOf(publish).receiveResult(pick, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // Gives the publish screen time to load the picked picture.
        Host.advance(200);

        ((android.widget.EditText) publish.findViewById(R.id.etContent)).setText("新买的多肉");
        publish.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(publish::isFinishing, 10000));
        Store.Post p = latestPostOf(me);
        assertEquals("新买的多肉", p.content);
        // The post's thumbnail field is a JSON array of SNSImage; its first entry names the
        // uploaded keys.
        com.solvotec.mth.bean.SNSImage sent = new com.google.gson.Gson().fromJson(p.thumbnail, com.solvotec.mth.bean.SNSImage[].class)[0];
        // Uploads can finish after the screen has closed, so both files are polled for, with a
        // longer timeout.
        assertTrue(Host.waitFor(() -> ossHas("shume-prod-article-file/" + sent.image)
                && ossHas("shume-prod-article-file/" + sent.thumbnail), 15000));
        // The feed refreshes after publishing and shows the new post with its one image.
        assertTrue(Host.waitFor(() -> shown(feed) == 1 && "新买的多肉".equals(event(feed, 0).getContent())
                && event(feed, 0).getImages().size() == 1, 10000));
    }


    /** The video share form (started by intent, nothing starts it): the link as text, its cover as the picture. */
    @Test
    public void b8PublishAVideoLinkWithItsCover() throws Exception {
        Store.Customer me = customer("13920000082", "阿影", community("b8v"));
        java.io.File cover = java.io.File.createTempFile("b8v-", ".png");
        java.nio.file.Files.write(cover.toPath(), png(32, 32));
        Host.login(me.phone, "123456");
        android.content.Intent in = new android.content.Intent(Host.app(), com.solvotec.mth.ui.more.PublishCyfh_VideoActivity.class);
        // The video link is the post's text and the local cover file is its picture; no text is
        // typed.
        in.putExtra("videourl", "http://127.0.0.1:18080/web/video/7");
        in.putExtra("imglocpath", cover.getAbsolutePath());
        Activity publish = Host.start(in);
        publish.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(publish::isFinishing, 10000));
        Store.Post p = latestPostOf(me);
        // The text is the link with the fixed "分享视频:" prefix.
        assertEquals("分享视频:http://127.0.0.1:18080/web/video/7", p.content);
        String key = new com.google.gson.Gson().fromJson(p.thumbnail, com.solvotec.mth.bean.SNSImage[].class)[0].image;
        // The cover is uploaded under the key named in the post's image list.
        assertTrue(Host.waitFor(() -> ossHas("shume-prod-article-file/" + key), 15000));
    }

    // ---- B9 forward and share to friends, groups and the circle ----

    static final String ARTICLE = "{\"sortType\":\"12\",\"articleTitle\":\"社区义诊通知\",\"articleContent\":\"周日上午九点\","
            + "\"articleImg\":\"\",\"expandUrl\":\"http://127.0.0.1:18080/web/article/1\"}";

    /** An article page's "分享" opens the neighbours list; tapping a friend sends it over IM. */
    @Test
    public void b9ShareAnArticleToAFriendAndToAGroup() {
        Store.Community m = community("b9");
        Store.Customer me = customer("13920000091", "阿诚", m);
        Store.Customer fr = customer("13920000092", "好友阿燕", m);
        // Making the two friends puts the friend in my neighbours list.
        friends(me, fr);
        Store.Group g;
        synchronized (store()) {
            // The group belongs to the friend, with me added as a member, so it shows in my group
            // list.
            g = store().newGroup("b9读书会", Store.NEIGHBOUR_GROUP, fr.id, m.id, "一起读书");
            store().addMember(g.id, me.id);
        }
        Host.login(me.phone, "123456");
        // The web page gets the article's JSON as an extra, which its share button passes on.
        android.content.Intent web = new android.content.Intent(Host.app(), com.solvotec.mth.utils.WebActivity.class);
        web.putExtra("goUrlTitle", "社区义诊通知");
        web.putExtra("goUrl", "http://127.0.0.1:18080/web/article/1");
        web.putExtra("shareArticleJson", ARTICLE);
        Activity page = Host.start(web);
        // tv_right1 is the page's share button, which opens the neighbours list.
        page.findViewById(R.id.tv_right1).performClick();
        Activity neighbours = Host.follow(5000);
        ListView lv = (ListView) neighbours.findViewById(R.id.rotate_header_list_view);
        // The list has to show the friend before a row is tapped.
        assertTrue(Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && allText(neighbours).contains("好友阿燕"), 10000));
        // Tapping the friend's row sends the article and closes the list.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertTrue(Host.waitFor(neighbours::isFinishing, 10000));
        assertEquals("分享成功", toast());
        // The recent chat with the friend, looked up by the friend's id, holds the article title.
        com.solvotec.mth.bean.RecentMessage recent = com.solvotec.mth.manager.RecentManager.getInstance().findRecentMessageById(fr.id);
        assertTrue(recent.content.contains("社区义诊通知"));

        // The group share list is started directly, with the article as "promotions" and the
        // article flag set.
        android.content.Intent share = new android.content.Intent(Host.app(), com.solvotec.mth.ui.chat.ShareGroupListActivity.class);
        share.putExtra("promotions", ARTICLE);
        share.putExtra("isShareArticleJson", true);
        Activity groups = Host.start(share);
        ListView glv = (ListView) groups.findViewById(R.id.rotate_header_list_view);
        assertTrue(Host.waitFor(() -> glv.getAdapter() != null && allText(groups).contains("b9读书会"), 10000));
        // The community's own neighbour group, named from the community name plus "邻里", must not
        // be offered.
        assertTrue(!allText(groups).contains(m.name + "邻里"));
        // Row 0 is the one group shown.
        glv.performItemClick(row(glv, 0), 0, 0);
        assertTrue(Host.waitFor(groups::isFinishing, 10000));
        // The recent chat of the group, looked up by the group's id, holds the article title.
        assertTrue(com.solvotec.mth.manager.RecentManager.getInstance().findRecentMessageById(g.id).content.contains("社区义诊通知"));
    }

    /** Forward (started by intent: nothing in the code starts it) sends a promotion to a friend, or posts it to the circle. */
    @Test
    public void b9ForwardAPromotionToAFriendAndToTheCircle() {
        Store.Community m = community("b9b");
        Store.Customer me = customer("13920000093", "阿旺", m);
        Store.Customer fr = customer("13920000094", "好友阿兰", m);
        friends(me, fr);
        Host.login(me.phone, "123456");
        // A promotion in the JSON form the forward screen reads; its title is shown and its
        // sortType is carried on into a circle post.
        String promotion = "{\"sortType\":\"7\",\"title\":\"免费试用洗衣液\",\"image\":\"\",\"expandRefId\":\"9\","
                + "\"expandReplyCount\":\"0\",\"expandPartakeCount\":\"3\",\"expandUrl\":\"http://127.0.0.1:18080/web/try/9\","
                + "\"storeName\":\"桃源便利店\",\"storeNameAlloc\":\"\",\"status\":\"1\",\"summary\":\"限十份\",\"limitation\":\"10\","
                + "\"goodprice\":\"19.9\",\"goodSpecialprice\":\"0\"}";
        // Only the friend's id and nickname are filled in; the screen sends to that friend.
        com.solvotec.mth.bean.Friends f = new com.solvotec.mth.bean.Friends();
        f.friendId = fr.id;
        f.nickName = fr.nickName;
        android.content.Intent in = new android.content.Intent(Host.app(), com.solvotec.mth.ui.more.ForwardActivity.class);
        in.putExtra("promotions", promotion);
        in.putExtra("friends", f);
        Activity forward = Host.start(in);
        // The screen shows the promotion's title before sending.
        assertEquals("免费试用洗衣液", text(forward, R.id.title));
        forward.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(forward::isFinishing, 10000));
        // The friend's recent chat holds the promotion title.
        assertTrue(com.solvotec.mth.manager.RecentManager.getInstance().findRecentMessageById(fr.id).content.contains("免费试用洗衣液"));

        // a vote goes to the friend with the words written beside it
        in = new android.content.Intent(Host.app(), com.solvotec.mth.ui.more.ForwardActivity.class);
        // A vote forwarded to the same friend sends the words typed beside it too.
        in.putExtra("voteData", "{\"sortType\":\"3\",\"title\":\"周末去哪玩\"}");
        in.putExtra("friends", f);
        Activity vote = Host.start(in);
        ((android.widget.EditText) vote.findViewById(R.id.etContent)).setText("帮忙投一票");
        vote.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(vote::isFinishing, 10000));
        // The words typed beside the vote reach the friend's recent chat.
        assertTrue(com.solvotec.mth.manager.RecentManager.getInstance().findRecentMessageById(fr.id).content.contains("帮忙投一票"));

        in = new android.content.Intent(Host.app(), com.solvotec.mth.ui.more.ForwardActivity.class);
        // With "ring" set and no friend given, the forward goes to the circle as a post.
        in.putExtra("promotions", promotion);
        in.putExtra("ring", "1");
        Activity circle = Host.start(in);
        ((android.widget.EditText) circle.findViewById(R.id.etContent)).setText("大家快去领");
        circle.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(circle::isFinishing, 10000));
        assertEquals("分享成功!", toast());
        Store.Post p = latestPostOf(me);
        // The circle post's text is what was typed, and its sortType is "7", taken from the
        // promotion.
        assertEquals("大家快去领", p.content);
        assertEquals("7", p.sortType);
    }

    // ---- helpers ----

    static Store.Community community(String name) {
        // The default city is "凤城市-" plus the name, so every test name gets a city of its own as
        // well.
        return community(name, "凤城市-" + name);
    }

    static Store.Community community(String name, String city) {
        synchronized (store()) {
            // The community name adds the "测试苑-" prefix and the address is built from city and
            // name, with the same coordinates for all.
            return store().findOrCreateCommunity("测试苑-" + name, city, city + name + "路1号", "113.90", "22.50");
        }
    }

    /** A customer of this area (password 123456), made once per JVM. */
    static Store.Customer customer(String phone, String nick, Store.Community m) {
        synchronized (store()) {
            // A phone seen before returns the customer made then, unchanged: the nick and
            // community passed now are ignored.
            Store.Customer c = store().byPhone(phone);
            if (c == null) {
                c = Peer.customer(phone, nick, m);
                // A new customer gets the community's coordinates and fixed creation and
                // community-change times.
                c.longitude = m.longitude;
                c.latitude = m.latitude;
                c.createdTime = "2024-04-01 08:00:00";
                c.communityChangedTime = c.createdTime;
            }
            return c;
        }
    }


    /**
     * Linear scan for the first reply matching post, author and text; null when none matches, and
     * replies flagged deleted are still returned.
     */
    static Store.Reply replyOf(Store.Customer by, Store.Post p, String content) {
        synchronized (store()) {
            for (Store.Reply r : store().replies) {
                if (r.postId.equals(p.id) && r.customerId.equals(by.id) && r.content.equals(content)) {
                    return r;
                }
            }
            return null;
        }
    }

    /**
     * True while any agree row links this customer to this post, so an unlike has to remove the
     * row, not only flag it.
     */
    static boolean agreed(Store.Customer by, Store.Post p) {
        synchronized (store()) {
            for (Store.Agree a : store().agrees) {
                if (a.postId.equals(p.id) && a.customerId.equals(by.id)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The texts shown in a screen or a view, joined. */
    static String allText(Activity a) {
        // The decor view holds the whole window, title bar included.
        return allText(a.getWindow().getDecorView());
    }

    static String allText(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    /**
     * Views that are not VISIBLE are skipped with all their children, so hidden text never
     * matches.
     */
    private static void collect(View v, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons and edit fields count too; each text ends with '|',
        // so texts "a" and "b" give "a|b|".
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }


    /**
     * The open bar shrinks the feed, and the feed scrolls the commented row above it (half a
     * second): lets the scroll end and brings the row back into view, where the answer updates it.
     */
    static void settle(HomeFragment feed) {
        // 700 ms covers the half-second scroll with room to spare.
        Host.advance(700);
        // Selecting and laying out row 0 brings it back into view, so the answer updates a shown
        // row.
        row(feed.lv, 0);
    }

    /**
     * The flag is read under the store's lock, as every other store access here is.
     */
    static boolean deleted(Store.Post p) {
        synchronized (store()) {
            return p.deleted;
        }
    }

    static boolean deleted(Store.Reply r) {
        synchronized (store()) {
            return r.deleted;
        }
    }

    /** A finger held on the view past the long-press time. */
    static void longPress(View v) {
        // Both events share this down time, as the two halves of one gesture do.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the clock past the long-press timeout, plus 100 ms, fires the long press before
        // the finger lifts.
        Host.advance(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean following(Store.Customer by, Store.Post p) {
        synchronized (store()) {
            // A follow is the string customer id, '/', post id.
            return store().attentions.contains(by.id + "/" + p.id);
        }
    }

    /** A small real PNG picture. */
    static byte[] png(int w, int h) throws java.io.IOException {
        // One pixel is set, so the picture is not a single flat colour.
        java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        bi.setRGB(1, 1, 0xFF8800);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // ImageIO encodes the picture as real PNG bytes.
        javax.imageio.ImageIO.write(bi, "png", out);
        return out.toByteArray();
    }


    /**
     * Returns the last match in the posts map's iteration order, or null when the customer has
     * none.
     */
    static Store.Post latestPostOf(Store.Customer c) {
        synchronized (store()) {
            Store.Post last = null;
            for (Store.Post p : store().posts.values()) {
                if (p.customerId.equals(c.id)) {
                    last = p;
                }
            }
            return last;
        }
    }

    static boolean ossHas(String key) {
        // True only when the file exists in the store and is not empty.
        byte[] b = ossFile(oss(key));
        return b != null && b.length > 0;
    }


    /**
     * The feed once both of its first loads (its own and the pull frame's automatic refresh, 100
     * ms later) have answered with this many items, so the rows tapped next stay the feed's rows.
     */
    static HomeFragment loaded(HomeTabActivity home, int items) {
        // Waits on the feed the home screen hosts, and returns that same fragment.
        HomeFragment feed = feed(home);
        // 200 ms carries the clock past the refresh that starts 100 ms after the first load.
        Host.advance(200);
        assertTrue(Host.waitFor(() -> {
            Host.advance(50); // the frame keeps its spinner a little while after an answer
            // Done only when the spinner has stopped and the row count is exact.
            return !ptr(home).isRefreshing() && shown(feed) == items;
        }, 10000));
        // any answer ends the spinner (the first load's may come after the refresh began): both must be in
        Host.settle(10000);
        return feed;
    }

    static HomeFragment feed(HomeTabActivity home) {
        // The feed is the fragment in fragment_container of the home screen.
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Feed items shown (the list's adapter also counts the footer). */
    static int shown(HomeFragment feed) {
        // Example: an adapter count of 21, footer included, gives 20 posts.
        return feed.lv.getAdapter().getCount() - 1;
    }

    static Event event(HomeFragment feed, int i) {
        // The footer comes last, so positions from 0 are feed items in order.
        return (Event) feed.lv.getAdapter().getItem(i);
    }

    static in.srain.cube.views.ptr.PtrFrameLayout ptr(Activity a) {
        // The pull-to-refresh frame around the list, found on the given screen.
        return (in.srain.cube.views.ptr.PtrFrameLayout) a.findViewById(R.id.rotate_header_list_view_frame);
    }

    /** The list scrolled to its last row and come to rest, as the finger leaves it. */
    static void scrollToEnd(ListView lv) {
        // The last position is the footer, so the list rests at its very end.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        // Lets the list lay out at its new place before its listener is told.
        Host.idle();
        try {
            // setSelection reports no change of scroll state, so the list's listener is read by
            // reflection and told the scroll came to rest, which is what asks for the next page.
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            // A missing field or lost access fails the test at once, rather than letting it wait
            // out a page that is never asked for.
            throw new IllegalStateException(e);
        }
    }

    /** The row view of a list position, laid out. */
    static View row(AbsListView lv, int position) {
        // Selecting the position and idling lays its row out.
        lv.setSelection(position);
        Host.idle();
        // Children are counted from the first visible row: with position 5 and row 3 first
        // visible, child 2 is returned.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static PopupWindow popup() {
        // Robolectric records the last popup shown in the app.
        return shadowOf(Host.app()).getLatestPopupWindow();
    }

    /** Taps the action of the like/comment bar at this position (0 like or unlike, 1 comment). */
    static void tapPopupAction(int index) {
        // Only TextView children count as actions, so other views between them are skipped.
        ViewGroup bar = (ViewGroup) popup().getContentView();
        int seen = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Example: children TextView, plain View, TextView with index 1 reach the third child,
            // since seen counts 0 then 1.
            if (bar.getChildAt(i) instanceof TextView && seen++ == index) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        // The bar has fewer actions than the index asks for.
        throw new AssertionError("no action " + index);
    }
}
