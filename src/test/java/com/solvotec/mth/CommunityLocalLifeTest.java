/*
 * Runs the community, local-life, door and scan screens from their start, as a customer or
 * merchant uses them, against the servers Host.servers() exposes. Each test seeds customers,
 * posts, groups or payment allowances in the Store, logs in through Host, then clicks views and
 * follows the activities they start. The static helpers below are shared with
 * CommunityLocalLifeRulesTest. customer and merchant make accounts in one community, and login and
 * loginLocal reach the main screen. The device helpers write camera JPEGs, feed QR frames to the
 * scanner and read QR images back with ZXing. Store fields are only read or written while holding
 * the Store's lock.
 */
package com.solvotec.mth;

import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Host.type;
import static com.solvotec.mth.Peer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvotec.mth.bean.Help;
import com.solvotec.mth.bean.NeighbourShopBean;
import com.solvotec.mth.bean.MessageActivityBean;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.bendi.bean.MenDianCardBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.bendi.bean.YouHuiCardBean;
import com.solvotec.mth.dialog.BugSuccessDialog;
import com.solvotec.mth.ui.AdActivity;
import com.solvotec.mth.ui.GuideActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.MerchantInfoActivity;
import com.solvotec.mth.ui.WelcomeBackActivity;
import com.solvotec.mth.ui.bendi.BalanceRechargeActivity;
import com.solvotec.mth.ui.bendi.ChatDiscountActivity;
import com.solvotec.mth.ui.bendi.MyCouponActivity;
import com.solvotec.mth.ui.bendi.MyPaymentCodeActivity;
import com.solvotec.mth.ui.bendi.PaymentActivity;
import com.solvotec.mth.ui.chat.CouponActivity;
import com.solvotec.mth.ui.chat.GroupActivityListActivity;
import com.solvotec.mth.ui.chat.ListAdapterActivity;
import com.solvotec.mth.ui.chat.MessageActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.chat.ShareGroupListActivity;
import com.solvotec.mth.ui.chat.TopicPublishBusinessActivity;
import com.solvotec.mth.ui.chat.TopicPublishUserActivity;
import com.solvotec.mth.ui.community.MthGiftActivity2;
import com.solvotec.mth.ui.community.NewsDetailActivity;
import com.solvotec.mth.ui.community.SignDetailActivity;
import com.solvotec.mth.ui.me.HelpWebViewActivity;
import com.solvotec.mth.ui.me.MyEventActivity;
import com.solvotec.mth.ui.me.ShareNeighborActivity;
import com.solvotec.mth.ui.me.ShengBoActivity;
import com.solvotec.mth.ui.me.TouristActivity;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import in.srain.cube.views.ptr.PtrFrameLayout;
import replacement.api.Store;

/**
 * Jobs F (community tab, neighbour circle, merchants, publishing, coupons), G (local life: wallet,
 * payment code, statements and coupons, nearby stores, recharge), H (door by sound, QR scans) and
 * the other screens, each from its start against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityLocalLifeTest {

    @Test
    public void f1CommunityTab() {
        // Both are made in the same community, so each sees the other's posts.
        Store.Customer me = customer("小林"), neighbour = customer("阿芳");
        // Dated in the past, so at login it is no longer new and the badge stays hidden.
        post(neighbour, Store.ACTIVITY, "楼下的桂花开了", "2024-06-01 10:00:00");
        MainTabActivity main = login(me);
        main.findViewById(R.id.ll_tab3).performClick();
        // The banner's first child is the ViewPager that holds the news pages.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // More than one page means the news list arrived, not just an empty banner.
        assertTrue("banner news", Host.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 1, 8000));
        assertTrue("sign-in state", Host.waitFor(() -> "签到".equals(text(main, R.id.tvQianDao)), 5000));
        assertEquals(View.GONE, main.findViewById(R.id.prompt).getVisibility());

        // a neighbour posts; back on the tab, the badge shows
        post(neighbour, Store.ACTIVITY, "周六一起打球", Store.now());
        returnTo(main);
        assertTrue("new-post badge", Host.waitFor(() -> main.findViewById(R.id.prompt).getVisibility() == View.VISIBLE, 5000));

        // Lets the banner lay out its page views, so it has a child to click.
        Host.advance(32);
        banner.getChildAt(0).performClick();
        assertTrue(Host.follow(3000) instanceof NewsDetailActivity);

        main.findViewById(R.id.llQianDao).performClick();
        Activity sign = Host.follow(3000);
        assertTrue(sign instanceof SignDetailActivity);
        // The detail screen shows the unsigned state before its sign button is used.
        assertTrue("sign detail shown", Host.waitFor(() -> "签到".equals(text(sign, R.id.tvIsSign)), 5000));
        sign.findViewById(R.id.rlSign).performClick();
        // Signing on the detail screen also updates the main tab's label.
        assertTrue("signed", Host.waitFor(() -> "已签到".equals(text(main, R.id.tvQianDao)), 5000));
    }

    @Test
    public void f2NeighbourCircleLikeAndComment() {
        Store.Customer me = customer("小周"), neighbour = customer("老陈");
        // The post is kept so that row() can find its line by id.
        Store.Post p = post(neighbour, Store.ACTIVITY, "谁家的猫跑到我家阳台了？", Store.now());
        MainTabActivity main = login(me);
        main.findViewById(R.id.ll_tab3).performClick();
        main.findViewById(R.id.rlfriends).performClick();
        Activity circle = Host.follow(3000);
        // Focus sits on a placeholder view, so no input field has it and the keyboard stays
        // closed.
        assertEquals("focus parked, keyboard down", R.id.text_notuse, circle.getWindow().getCurrentFocus().getId());
        // Page 0 of the circle holds the neighbours' feed.
        ListView list = circleList(circle, 0);
        assertTrue("neighbours' feed", Host.waitFor(() -> row(list, p) != null, 8000));

        // The row's button opens the like and comment bar as a popup window; tapAction picks from
        // it.
        row(list, p).findViewById(R.id.msgBtn).performClick();
        tapAction("点赞");
        // A like shows up as the liker's nick in the row's agree list.
        assertTrue("liked", Host.waitFor(() -> text(row(list, p), R.id.tvAgreeList).contains("小周"), 5000));

        row(list, p).findViewById(R.id.msgBtn).performClick();
        tapAction("评论");
        assertEquals(View.VISIBLE, circle.findViewById(R.id.llInputContainer).getVisibility());
        type(circle, R.id.etInputContent, "是我家的，马上来接");
        circle.findViewById(R.id.tvSend).performClick();
        Store s = Host.servers().store();
        // The store is checked for a reply matching this post, this customer and this text.
        assertTrue("comment kept", Host.waitFor(() -> {
            synchronized (s) {
                return s.replies.stream().anyMatch(r -> r.postId.equals(p.id) && r.customerId.equals(me.id)
                        && r.content.equals("是我家的，马上来接"));
            }
        }, 5000));
        // the server keeps the comment before its answer reaches the app
        Host.waitFor(() -> ((ListView) row(list, p).findViewById(R.id.lvReplyList)).getAdapter() != null, 5000);
        assertEquals(1, ((ListView) row(list, p).findViewById(R.id.lvReplyList)).getAdapter().getCount());
        synchronized (s) {
            // The like from earlier was stored too, not just shown.
            assertTrue(s.agrees.stream().anyMatch(a -> a.postId.equals(p.id) && a.customerId.equals(me.id)));
        }
    }

    @Test
    public void f3MerchantPage() {
        Store.Customer me = customer("小韩"), shop = merchant("林荫面包房");
        Store.Post p = post(shop, Store.ACTIVITY, "新品肉松面包上市", Store.now());
        MainTabActivity main = login(me);
        main.findViewById(R.id.ll_tab3).performClick();
        main.findViewById(R.id.rlfriends).performClick();
        Activity circle = Host.follow(3000);
        // Switches the circle to its shops page, index 1 of circleList.
        circle.findViewById(R.id.rightShop).performClick();
        ListView list = circleList(circle, 1);
        assertTrue("shops' feed", Host.waitFor(() -> row(list, p) != null, 8000));
        // no replies and no takers yet
        assertEquals("0", text(row(list, p), R.id.commentBtn));
        assertEquals("0", text(row(list, p), R.id.partakeBtn));
        row(list, p).findViewById(R.id.userImg).performClick();
        Activity page = Host.follow(3000);
        assertTrue(page instanceof MerchantInfoActivity);
        // The address, scope and introduction are the fields merchant() set.
        assertTrue("shop details", Host.waitFor(() -> "林荫苑南门3号".equals(text(page, R.id.txtAddress)), 5000));
        assertEquals("面包、蛋糕、咖啡", text(page, R.id.txtjinyingfw));
        assertEquals("现烤面包，每天早上七点开门。", text(page, R.id.txtDetail));
        page.findViewById(R.id.btnCallPhone).performClick();
        // The call button starts a dial intent with the shop's own phone.
        assertEquals("tel:" + shop.phone, shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void f4MerchantCampaigns() throws Exception {
        Store.Customer shop = merchant("林荫花店");
        MainTabActivity main = login(shop);
        main.findViewById(R.id.ll_tab4).performClick();
        // The create screen stays open, and its buttons are clicked again for each kind of
        // campaign.
        main.findViewById(R.id.rlCreateEvent).performClick();
        Activity create = Host.follow(3000);

        create.findViewById(R.id.rlTeamBuy).performClick();
        Activity groupBuy = Host.follow(3000);
        type(groupBuy, R.id.editEventName, "周末鲜花团购");
        ((AdapterView<?>) groupBuy.findViewById(R.id.eventImagesGridView)).performItemClick(null, 0, 0);
        takePicture(groupBuy);
        type(groupBuy, R.id.editPersonNum, "5");
        type(groupBuy, R.id.editCutCashNum, "10");
        type(groupBuy, R.id.editCouponDetailHint, "五人成团每束减10元");
        type(groupBuy, R.id.editHint, "周六到店自提");
        groupBuy.findViewById(R.id.publishBtn).performClick();
        Activity page = published("团购详情");
        // The detail page's address is fetched, and the page must name the new group buy.
        assertTrue(get(page.getIntent().getStringExtra("goUrl")).contains("周末鲜花团购"));

        create.findViewById(R.id.rlProductTrial).performClick();
        Activity trial = Host.follow(3000);
        type(trial, R.id.et_activity, "新品香薰免费试用");
        type(trial, R.id.et_activity_content, "玫瑰香薰");
        type(trial, R.id.shop_content, "天然精油");
        type(trial, R.id.et_num, "20");
        type(trial, R.id.et_mandatory_comment, "试用后请留言");
        trial.findViewById(R.id.btn_publish).performClick();
        published("试用详情");

        create.findViewById(R.id.rlSpecialOffer).performClick();
        Activity offer = Host.follow(3000);
        type(offer, R.id.et_activity, "康乃馨天天特价");
        type(offer, R.id.et_activity_content, "康乃馨");
        type(offer, R.id.shop_content, "十枝一束");
        type(offer, R.id.goodPrice, "59");
        // A special price of 39 under the original 59, so this form passes where the rules test's
        // 29/39 was refused.
        type(offer, R.id.goodSpecialPrice, "39");
        type(offer, R.id.et_num, "30");
        type(offer, R.id.et_mandatory_comment, "限本小区");
        offer.findViewById(R.id.btn_publish).performClick();
        published("天天特价详情");

        // my activities (nothing starts MyEventActivity: opened by intent) list all three
        Activity mine = Host.start(MyEventActivity.class);
        mine.findViewById(R.id.lay_activity_list).performClick();
        // The activity list page, fetched over HTTP, must name all three campaigns.
        String html = get(Host.follow(3000).getIntent().getStringExtra("goUrl"));
        assertTrue(html, html.contains("周末鲜花团购") && html.contains("新品香薰免费试用") && html.contains("康乃馨天天特价"));
    }

    @Test
    public void f5PublishToGroup() throws Exception {
        Store.Customer me = customer("小宋");
        String group;
        synchronized (Host.servers().store()) {
            // The community's group id, read under the store lock.
            group = Host.servers().store().communityOf(me).communityGroupId;
        }
        MainTabActivity main = login(me);

        // a topic from the group's conversation (更多 → 话题)
        Activity chat = groupChat(main, group);
        chat.findViewById(R.id.chating_select_more).performClick();
        chat.findViewById(R.id.tool_topic).performClick();
        Activity topic = Host.follow(3000);
        assertTrue(topic instanceof TopicPublishUserActivity);
        type(topic, R.id.et_activity, "周日清晨跑步");
        type(topic, R.id.et_activity_content, "六点南门集合，绕公园两圈");
        type(topic, R.id.et_num, "10");
        topic.findViewById(R.id.btn_publish).performClick();
        published("活动详情");
        // Kind 2 of groupItems lists the group's activities.
        assertTrue(groupItems(group, 2).contains("周日清晨跑步"));

        // a vote and a quiz (nothing starts MyEventActivity: opened by intent)
        Activity mine = Host.start(MyEventActivity.class);
        mine.findViewById(R.id.lay_vote).performClick();
        Activity vote = Host.follow(3000);
        type(vote, R.id.et_activity_title, "端午去哪玩");
        // Votes take a picture per option; quizzes, below, do not.
        options(vote, R.id.votelist, true, "爬山", "看海");
        vote.findViewById(R.id.btn_publish).performClick();
        published("投票详情");
        assertTrue(groupItems(group, 3).contains("端午去哪玩"));

        mine.findViewById(R.id.lay_quiz).performClick();
        Activity quiz = Host.follow(3000);
        type(quiz, R.id.et_activity_title, "猜猜今晚谁赢");
        // The quiz picture goes through the camera and then a crop screen, started for a result.
        quiz.findViewById(R.id.add).performClick();
        takePicture(quiz);
        ShadowActivity.IntentForResult crop = shadowOf(quiz).peekNextStartedActivityForResult();
        Activity cropper = Host.follow(3000);
        // tv_right1 confirms the crop; its result is handed back to the quiz by hand.
        cropper.findViewById(R.id.tv_right1).performClick();
        shadowOf(quiz).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        options(quiz, R.id.quizlist, false, "主队", "客队");
        // The quiz publishes from tv_right, not from a btn_publish.
        quiz.findViewById(R.id.tv_right).performClick();
        published("竞猜详情");
        assertTrue(groupItems(group, 5).contains("猜猜今晚谁赢"));

        // a merchant's activity and party
        login(merchant("林荫茶社"));
        mine = Host.start(MyEventActivity.class);
        mine.findViewById(R.id.lay_activity).performClick();
        Activity activity = Host.follow(3000);
        assertTrue(activity instanceof TopicPublishBusinessActivity);
        // Both screens are opened first and then filled in one loop, since they share the same
        // field ids.
        mine.findViewById(R.id.lay_zanju).performClick();
        Activity party = Host.follow(3000);
        for (Activity a : new Activity[] {activity, party}) {
            type(a, R.id.et_activity, a == party ? "茶艺体验局" : "新茶品鉴会");
            type(a, R.id.et_activity_content, "免费品尝三款新茶");
            type(a, R.id.et_num, "8");
            a.findViewById(R.id.btn_publish).performClick();
            published(a == party ? "攒局详情" : "活动详情");
        }
        // merchant() puts the shop in the same community, so its items land in the same group.
        assertTrue(groupItems(group, 2).contains("新茶品鉴会"));
        assertTrue(groupItems(group, 6).contains("茶艺体验局"));
    }

    @Test
    public void f6CouponsToShare() throws Exception {
        // the seeded shop 桃源便利店 (13800000003) is the one merchant whose store has coupons
        Store.Customer shop = Peer.store().byPhone("13800000003"), friend = customer("小券");
        Peer.friends(shop, friend);
        Store.Group g;
        synchronized (Peer.store()) {
            // A neighbour group owned by the friend in the friend's community, with the shop added
            // as a member, so a share to it reaches the friend's Peer.
            g = Peer.store().newGroup("f6团购群", Store.NEIGHBOUR_GROUP, friend.id, friend.communityId, "团购");
            Peer.store().addMember(g.id, shop.id);
        }
        // The friend's Peer receives the messages the app sends.
        Peer peer = new Peer(friend);
        Peer.login(shop);
        // a store login kept from before has run out: the screen logs in to the store again
        com.solvotec.mth.bendi.bean.UserStoreToken stale = new com.solvotec.mth.bendi.bean.UserStoreToken();
        stale.setData(new com.solvotec.mth.bendi.bean.UserStoreToken.DataBean());
        // A saved store token that no longer works, so the coupon screen must fetch a new one
        // before listing.
        stale.getData().setUser_token("expired");
        MthApplication.getInstance().saveUserStoreToken(stale);
        // nothing starts CouponActivity: opened by intent
        Activity coupons = Host.start(CouponActivity.class);
        ListView list = coupons.findViewById(R.id.lv);
        assertTrue("the store's free coupons", Host.waitFor(() -> list.getAdapter().getCount() > 0, 8000));
        // Lets the list lay out its rows before reading the first one.
        Host.advance(32);
        assertEquals("满50减8元券", text(list.getChildAt(0), R.id.title));
        list.getChildAt(0).performClick();
        Activity info = Host.follow(3000);
        assertEquals("满50减8元券", text(info, R.id.title));

        // to a neighbour and to a group: the friend and the member get the coupon card (content type 13)
        info.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_neighborc).performClick();
        Activity neighbours = Host.follow(ShareNeighborActivity.class);
        // The friend is picked by friendId among the neighbours listed.
        tap(neighbours.findViewById(R.id.rotate_header_list_view), item -> item != null && friend.id.equals(((SystemInfo2) item).friendId));
        // The screen finishes once the message was sent.
        assertTrue("sent to the friend", Host.waitFor(neighbours::isFinishing, 10000));
        SocketPacket.MessageInfo card = peer.next(1).getMessageInfo();
        // Content type 13 is the coupon card.
        assertEquals(13, card.getContentType().getNumber());
        // what the receiving chat's coupon card reads, and hands to ChatDiscountActivity
        MessageActivityBean.ResponseBean shared = MessageActivityBean.createFromJsonForResponseBean(card.getContent());
        MessageActivityBean.CouponBean coupon = shared.getExtras().getCoupon();
        assertEquals("满50减8元券", coupon.getDescription());
        assertEquals("0", shared.getExpandReplyCount());
        // The coupon's skuId is the member id of the store token the screen logged in with.
        assertEquals(MthApplication.getInstance().getUserStoreToken().getData().getMember_id(), coupon.getSkuId());
        info.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_group).performClick();
        Activity groups = Host.follow(ShareGroupListActivity.class);
        tap(groups.findViewById(R.id.rotate_header_list_view), item -> item != null && g.id.equals(((RecommendGroup) item).getGroupId()));
        assertTrue("sent to the group", Host.waitFor(groups::isFinishing, 10000));
        card = peer.next(2).getMessageInfo();
        // This time the card goes to the group, not to the friend.
        assertEquals(g.id, card.getReceiver());
        assertEquals(13, card.getContentType().getNumber());

        info.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_neighborcircle).performClick();
        assertTrue("shared", Host.waitFor(info::isFinishing, 5000));
        assertEquals("分享成功,请查看邻居圈!", ShadowToast.getTextOfLatestToast());
        Store s = Host.servers().store();
        synchronized (s) {
            // A post by customer 100603 with sort type 4 whose extras name item I0051.
            assertTrue(s.posts.values().stream().anyMatch(p -> p.customerId.equals("100603") && p.sortType.equals("4")
                    && p.extra.getOrDefault("extras", "").contains("I0051")));
        }
    }

    @Test
    public void g1WalletBalances() {
        Store.Customer me = customer("小郭");
        Activity wallet = wallet(loginLocal(me));
        // A new customer has a zero balance and no vouchers, gold or coupons.
        assertEquals("￥0.00", text(wallet, R.id.tv_balance));
        assertEquals("0.00", text(wallet, R.id.tv_couponcount));
        assertEquals("0.00", text(wallet, R.id.tv_gold_count));
        assertEquals("0", text(wallet, R.id.txt_dis_quan));

        // the billing stand-in holds money only where a test says so
        Host.servers().localLife().allowPayments(me.phone, "88.50", "12.00");
        // The new amounts show only after a refresh.
        pull(wallet);
        assertTrue(Host.waitFor(() -> "￥88.50".equals(text(wallet, R.id.tv_balance)), 8000));
        assertEquals("12.00", text(wallet, R.id.tv_couponcount));
    }

    @Test
    public void g2PaymentCode() throws Exception {
        Store.Customer me = customer("小钱");
        // A balance of 100 covers the 12.5 asked for below.
        Host.servers().localLife().allowPayments(me.phone, "100.00", "0");
        JSONObject code = new JSONObject(paymentCode(wallet(loginLocal(me)), "12.5"));
        assertEquals("P", code.getString("type"));
        // "12.5" is typed and the code carries "12.50", with two decimals.
        assertEquals("12.50", code.getString("amount"));
        // "C" plus the customer id is the member id loginLocal waits for.
        assertEquals("C" + me.id, code.getString("member_id"));
        // Flow number and security code are only checked to be present.
        assertTrue(code.getString("flow_no").length() > 0 && code.getString("security_code").length() > 0);
    }

    @Test
    public void g3StatementsAndMyCoupons() throws Exception {
        Store.Customer me = customer("小孙");
        MainTabActivity main = loginLocal(me);
        // a coupon shared in a chat: 老街茶餐厅 (S002), 饮品立减5元 (I0021)
        claim(Host.start(new Intent(Host.app(), ChatDiscountActivity.class).putExtra("skuId", "S002").putExtra("cataid", "I0021")));
        Activity wallet = wallet(main);
        // The wallet's coupon count shows the one just claimed.
        assertTrue(Host.waitFor(() -> "1".equals(text(wallet, R.id.txt_dis_quan)), 8000));

        wallet.findViewById(R.id.layout_youhuiquan).performClick();
        Activity mine = Host.follow(3000);
        tap(mine.findViewById(R.id.rotate_header_list_view), o -> "饮品立减5元".equals(((YouHuiCardBean.DataBean.DiscountCard) o).getTitle()));
        Activity detail = Host.follow(3000);
        assertTrue(Host.waitFor(() -> "老街茶餐厅".equals(text(detail, R.id.tv_storename)), 8000));
        // The coupon detail's QR text starts with the YHQ prefix.
        assertTrue(qrText(detail, R.id.img_erweima).startsWith("YHQ"));

        // statements: no voucher or gold ever moved, so both show their empty view
        for (int id : new int[] {R.id.ly_cunponcount, R.id.rl_gold}) {
            wallet.findViewById(id).performClick();
            Activity bill = Host.follow(3000);
            assertTrue(Host.waitFor(() -> bill.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 8000));
        }
    }

    @Test
    public void g4NearbyBusinessesAndTheirCoupons() {
        Store.Customer me = customer("小李");
        MainTabActivity main = loginLocal(me);
        main.findViewById(R.id.ll_tab3).performClick();
        main.findViewById(R.id.community_business).performClick();
        Activity home = Host.follow(3000);
        // recommended: the stores of the district the phone is in (南山区, area 440305)
        ListView recommended = home.findViewById(R.id.list_view);
        // Exactly the three stores of that district are recommended.
        assertTrue("recommended stores", Host.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 3, 8000));

        home.findViewById(R.id.rel_neighbor).performClick();
        Activity near = Host.follow(3000);
        // Store S001 is picked from the nearby list by its id.
        tap(near.findViewById(R.id.list_view), o -> "S001".equals(((ConvientStoreBean.DataBean.Convient) o).getStores_id()));
        Activity store = Host.follow(3000);
        assertEquals("街角便利店", text(store, R.id.item_txt_name_store));
        // Item I0011 of that store opens its claim screen.
        tap(store.findViewById(R.id.listView), o -> "I0011".equals(((MenDianCardBean.DataBean.MenDianChildCard) o).getItem_id()));
        claim(Host.follow(3000));
        // After the claim, this coupon is the only one listed.
        assertEquals(Arrays.asList("满30减5元券"), myCoupons());
    }

    @Test
    public void g5Recharge() {
        loginLocal(customer("小赵"));
        // nothing starts BalanceRechargeActivity: opened by intent
        Activity recharge = Host.start(BalanceRechargeActivity.class);
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The recharge button opens PaymentActivity while the recharge screen stays open.
        assertTrue(Host.follow(3000) instanceof PaymentActivity);
        // tv_right1 on the recharge screen opens the balance statement.
        recharge.findViewById(R.id.tv_right1).performClick();
        Activity bill = Host.follow(3000);
        assertEquals("余额明细", text(bill, R.id.tv_title));
        assertTrue("no cash ever moved", Host.waitFor(() -> bill.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 8000));
    }

    @Test
    public void h1DoorBySound() {
        login(customer("小门"));
        // nothing starts ShengBoActivity (MyCenterFragment.goShengbo has no caller): opened by intent
        Activity door = Host.start(ShengBoActivity.class);
        // The button is shown only once the key for this customer has arrived.
        assertTrue("door key received", Host.waitFor(() -> door.findViewById(R.id.ivContolSound).getVisibility() == View.VISIBLE, 8000));
        assertEquals("点击按钮解锁", text(door, R.id.tv));
        // the sound library's licence check refuses: no sound is made, the button stays as it was
        door.findViewById(R.id.ivContolSound).performClick();
        // 100 ms passes so that any change from the click would show.
        Host.advance(100);
        assertEquals("点击按钮解锁", text(door, R.id.tv));
        assertEquals(R.drawable.voiceplay_button_pause,
                shadowOf(((ImageView) door.findViewById(R.id.ivContolSound)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void h2ScanToAddAFriendOrToPay() throws Exception {
        Store.Customer payee = customer("小吕"), me = customer("小施");
        // The payee gets 50, which covers a code for 20.
        Host.servers().localLife().allowPayments(payee.phone, "50.00", "0");
        String code = paymentCode(wallet(loginLocal(payee)), "20");

        MainTabActivity main = loginLocal(me);
        // a neighbour's card (MyQRCodeActivity shows "bdhubmth" + id): the community tab's scan opens their page
        main.findViewById(R.id.ll_tab3).performClick();
        main.findViewById(R.id.rlCommercialApply).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).peekNextStartedActivityForResult();
        Activity scanner = Host.follow(3000);
        // A neighbour card is "bdhubmth" followed by the customer id.
        showCode(scanner, "bdhubmth" + payee.id);
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Activity page = Host.follow(3000);
        assertTrue(page instanceof OtherInfoDetailActivity);
        // The page opened is for the scanned customer's id.
        assertEquals(payee.id, page.getIntent().getStringExtra(OtherInfoDetailActivity.CUSTOMER_ID));

        // the payee's payment code scanned from the wallet: unpaid, the billing stand-in takes no money ...
        Activity wallet = wallet(main);
        wallet.findViewById(R.id.ly_saosao).performClick();
        showCode(Host.follow(3000), code);
        // The paying customer has no allowance yet, so the scan is refused.
        assertEquals("暂不支持支付，未扣款", ShadowToast.getTextOfLatestToast());
        // ... until the test lets this customer pay
        Host.servers().localLife().allowPayments(me.phone, "30.00", "0");
        wallet.findViewById(R.id.ly_saosao).performClick();
        showCode(Host.follow(3000), code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        pull(wallet);
        // 30 less the 20 just paid: the balance shows 10.00.
        assertTrue(Host.waitFor(() -> "￥10.00".equals(text(wallet, R.id.tv_balance)), 8000));
    }

    @Test
    public void otherScreensOpenAndDoWhatTheirCodeDoes() {
        // not logged in: after 2 s the ad goes on to the guide
        Activity ad = Host.start(AdActivity.class);
        // 2.1 s passes, just over the ad's 2 s.
        Host.advance(2100);
        assertEquals(GuideActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // These two screens are only opened and checked for their title.
        assertNotNull(Host.start(WelcomeBackActivity.class).findViewById(R.id.tv_title));
        assertNotNull(Host.start(GroupActivityListActivity.class).findViewById(R.id.tv_title));

        Activity tourist = Host.start(TouristActivity.class);
        // tapEachButton gives, in order, the screens the tourist screen's buttons start.
        assertEquals(Arrays.asList("RegisterPhoneActivity", "LoginActivity"),
                StartAccountTest.tapEachButton(tourist, tourist.getWindow().getDecorView()));

        Activity message = Host.start(new Intent(Host.app(), MessageActivity.class).putExtra(MessageActivity.CONTENT, "群公告：周六大扫除"));
        assertEquals("群公告：周六大扫除", text(message, R.id.content));
        // A single touch down anywhere closes the message screen.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(message.isFinishing());

        Activity rows = Host.start(ListAdapterActivity.class);
        ListView list = rows.findViewById(R.id.list);
        rows.findViewById(R.id.add).performClick();
        // One tap of add turns 5 rows into 6; the new row at index 5 holds "6".
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("6", list.getAdapter().getItem(5));

        // WebViewActivity and BaseWebViewActivity (abstract): the help page puts its content in the web view
        Help help = new Help();
        help.title = "如何加入小区群";
        help.content = "<p>注册时选择小区即可。</p>";
        Activity helpPage = Host.start(new Intent(Host.app(), HelpWebViewActivity.class).putExtra("help", help));
        assertEquals("如何加入小区群", text(helpPage, R.id.tv_title));
        // The help content goes into the web view through loadDataWithBaseURL.
        assertEquals(help.content, shadowOf((WebView) helpPage.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        // utils.WebActivity loads its address
        String url = "http://127.0.0.1:18080/h/index_exchange";
        Activity page = Host.start(new Intent(Host.app(), WebActivity.class).putExtra("goUrlTitle", "兑换中心").putExtra("goUrl", url));
        // The address from the goUrl extra is loaded as is.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // WebViewActivity2 (abstract): the lottery page is fetched for the logged-in customer and shown
        login(customer("小抽"));
        WebView lottery = Host.start(MthGiftActivity2.class).findViewById(R.id.webView);
        assertTrue(Host.waitFor(() -> shadowOf(lottery).getLastLoadDataWithBaseURL() != null, 8000));
    }

    // ---- customers and posts on the replacement server

    /** A customer (password 123456) of this area's own community 林荫苑, near the seeded stores of 南山区. */
    static Store.Customer customer(String nick) {
        // Every customer lands in the same community, so posts, groups and stores are shared
        // between the people of one test.
        return Peer.customer(Peer.freePhone("1396"), nick, Peer.community("林荫苑", "深圳市", "南山区科技南路20号林荫苑", "113.9460", "22.5410"));
    }

    /** A merchant of this area's community, with its shop details. */
    static Store.Customer merchant(String nick) {
        Store.Customer c = customer(nick);
        // Shop fields are set under the store lock; f3MerchantPage reads the address, business
        // scope and introduction back from the merchant page.
        synchronized (Host.servers().store()) {
            c.type = "1";
            c.industryType = "2";
            c.shopAddress = "林荫苑南门3号";
            c.shopIntroduce = "现烤面包，每天早上七点开门。";
            c.serviceScope = "林荫苑及周边";
            c.businessScope = "面包、蛋糕、咖啡";
        }
        return c;
    }

    // ---- the app, as a customer uses it

    static MainTabActivity login(Store.Customer c) {
        // The password is the one customer() gives every account.
        Activity main = Host.login(c.phone, "123456");
        assertTrue("main screen", main instanceof MainTabActivity);
        // the login screen of an earlier login in the same test answers the user-info load too
        while (Host.nextStarted() != null) {
            // passed over
        }
        return (MainTabActivity) main;
    }

    /** Logs in and waits for the local-life login that the login starts (its user token). */
    static MainTabActivity loginLocal(Store.Customer c) {
        // The local-life login runs after the main login, so the token is awaited separately.
        MainTabActivity main = login(c);
        assertTrue("local-life login", Host.waitFor(() -> {
            UserToken t = MthApplication.getInstance().getUserToken();
            // The token must be this customer's, so a token left by an earlier login in the same
            // test is not taken.
            return t != null && ("C" + c.id).equals(t.getData().getMember_id());
        }, 8000));
        return main;
    }

    /** The host pauses the main screen and brings it back (the customer returns to it). */
    static void returnTo(Activity a) {
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        // Pause then resume runs the screen's onResume again, which is where it reloads.
        host.callActivityOnPause(a);
        host.callActivityOnResume(a);
    }

    /** The list of one of the neighbour circle's two pages (0 neighbours, 1 shops). */
    static ListView circleList(Activity circle, int page) {
        // The fragment manager's list order gives the page: 0 neighbours, 1 shops.
        return ((FragmentActivity) circle).getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listView);
    }

    /** The row that shows this post, scrolled into view; null while the list lacks it. */
    static View row(ListView list, Store.Post p) {
        // Searches the adapter, not the visible children, so posts below the screen are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof NeighbourShopBean.ItemBean && p.id.equals(((NeighbourShopBean.ItemBean) item).getId())) {
                if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
                    // Scrolls only when the row is outside the visible range, so the row has a
                    // view.
                    list.setSelection(i);
                }
                Host.advance(32);
                // Children are indexed from the first visible position: item 12 with item 10 first
                // on screen is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Taps an action of the like / comment bar that a row's button opened. */
    static void tapAction(String title) {
        // The bar is the latest popup window the app showed.
        PopupWindow bar = shadowOf(Host.app()).getLatestPopupWindow();
        ViewGroup actions = (ViewGroup) bar.getContentView();
        for (int i = 0; i < actions.getChildCount(); i++) {
            View v = actions.getChildAt(i);
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // No action with that title fails the test at once instead of waiting.
        throw new AssertionError("no action " + title);
    }

    /** The position of the first list item that answers the test, -1 while there is none. */
    static int position(AdapterView<?> list, Predicate<Object> test) {
        // A list with no adapter yet counts as having no match.
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (test.test(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Waits for a list item to be drawn on screen and taps it. */
    static void tap(AdapterView<?> list, Predicate<Object> test) {
        assertTrue("list item", Host.waitFor(() -> {
            // Each poll lets 16 ms pass, so the list can load and draw between checks.
            Host.advance(16);
            // The list must also have drawn children, so the click reaches a laid-out list.
            return position(list, test) >= 0 && list.getChildCount() > 0;
        }, 8000));
        // The position is searched again, as the list may have changed while waiting.
        list.performItemClick(null, position(list, test), 0);
    }

    /** The conversation with a group, opened from the recent list of the chat tab. */
    static Activity groupChat(MainTabActivity main, String groupId) {
        ListView recent = main.findViewById(R.id.lv);
        // The recent list's row for a group carries the group id in its tag.
        tap(recent, o -> groupId.equals(((RecentMessage) o).tag));
        return Host.follow(3000);
    }

    /** The option rows of a vote or quiz: each option's text (and, for a vote, its picture). */
    static void options(Activity a, int listId, boolean pictures, String... texts) throws IOException {
        ListView list = a.findViewById(listId);
        for (int i = 0; i < texts.length; i++) {
            // A new row is added only when the list has fewer than i + 1 rows; rows already there
            // are filled in as they are.
            if (list.getAdapter().getCount() <= i) {
                a.findViewById(R.id.addrl).performClick();
            }
            // Lets the added row be laid out before its views are used.
            Host.advance(32);
            if (pictures) {
                list.getChildAt(i).findViewById(R.id.add_img).performClick();
                takePicture(a);
            }
            ((TextView) list.getChildAt(i).findViewById(R.id.quiz_conten)).setText(texts[i]);
        }
    }

    /** The web page a publish screen opened for its new item, at the bbs site's show/<code>. */
    static Activity published(String title) {
        // Up to 8 s, since publishing first waits for the server's answer.
        Activity web = Host.follow(8000);
        assertTrue("detail page", web instanceof WebActivity);
        assertEquals(title, web.getIntent().getStringExtra("goUrlTitle"));
        assertTrue(web.getIntent().getStringExtra("goUrl")
                .startsWith("http://127.0.0.1:18080/bbs/show/" + web.getIntent().getStringExtra("code") + "?"));
        return web;
    }

    /** What the members of a group published, of a kind (2 activity, 3 vote, 5 quiz, 6 party), as the bbs site lists it. */
    static String groupItems(String groupId, int kind) throws IOException {
        // The session id of the logged-in customer goes with the request.
        return get("http://127.0.0.1:18080/bbs/share?type=" + kind + "&groupid=" + groupId + "&sessionid=" + SettingUtils.getSessionId());
    }

    static String get(String url) throws IOException {
        // Reads the whole body as UTF-8; try-with-resources closes the stream, even on failure.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The wallet, from the Me tab, with its balances loaded. */
    static Activity wallet(MainTabActivity main) {
        main.findViewById(R.id.ll_tab4).performClick();
        // rlInviteFriends on the Me tab opens the wallet.
        main.findViewById(R.id.rlInviteFriends).performClick();
        Activity wallet = Host.follow(3000);
        // The balance starts with the currency sign once its answer has arrived.
        assertTrue("balances", Host.waitFor(() -> text(wallet, R.id.tv_balance).startsWith("￥"), 8000));
        Host.settle(8000); // its other answers (the vouchers) come on their own
        return wallet;
    }

    /** Pulls the wallet down to refresh it, once its last refresh has closed. */
    static void pull(Activity wallet) {
        Host.advance(1000);
        ((PtrFrameLayout) wallet.findViewById(R.id.resh_header)).autoRefresh();
    }

    /** Makes a payment code of this amount through the wallet; returns the code's text. */
    static String paymentCode(Activity wallet, String amount) throws Exception {
        wallet.findViewById(R.id.ly_payment_code).performClick();
        Activity create = Host.follow(3000);
        // The amount is typed as given; the screen decides whether it fits the balance.
        type(create, R.id.et_create, amount);
        create.findViewById(R.id.btn_create).performClick();
        Activity code = Host.follow(3000);
        assertTrue("payment code", code instanceof MyPaymentCodeActivity);
        // The code image is made after the screen opens, so it is awaited before decoding.
        assertTrue(Host.waitFor(() -> ((ImageView) code.findViewById(R.id.iv_code)).getDrawable() != null, 8000));
        return qrText(code, R.id.iv_code);
    }

    /** The free claim of a coupon screen (ReceiveDiscount, ChatDiscount); its success dialog is closed. */
    static void claim(Activity coupon) {
        // The button reads the free-claim label only once the coupon has loaded.
        assertTrue(Host.waitFor(() -> "免费领取".equals(text(coupon, R.id.btn_free_qinqu)), 8000));
        coupon.findViewById(R.id.btn_free_qinqu).performClick();
        // A one-cell array lets the lambda hand the dialog out.
        Dialog[] done = new Dialog[1];
        assertTrue("claimed", Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof BugSuccessDialog && d.isShowing()) {
                    // The last showing success dialog found is kept.
                    done[0] = d;
                }
            }
            return done[0] != null;
        }, 8000));
        // Closing the success dialog is what finishes the coupon screen.
        done[0].dismiss();
        assertTrue(Host.waitFor(coupon::isFinishing, 3000));
    }

    /** The titles of my coupons, as MyCouponActivity lists them. */
    static List<String> myCoupons() {
        // A fresh MyCouponActivity each call, so the list is loaded from the server again.
        ListView list = Host.start(MyCouponActivity.class).findViewById(R.id.rotate_header_list_view);
        // Waits for a non-empty list; a customer with no coupons makes this assertion fail.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 8000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((YouHuiCardBean.DataBean.DiscountCard) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    // ---- the device's part: camera, media store, QR codes

    /**
     * The camera app: the screen asked for a picture (through its image dialog's camera row) at
     * EXTRA_OUTPUT; a JPEG is written there and RESULT_OK returned.
     */
    static void takePicture(Activity a) throws IOException {
        Host.mediaStore();
        // The camera row of the screen's image dialog starts the camera for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The screen chose where the picture goes; the JPEG is written to that file path.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // A 64×48 image with a filled oval, enough to be a real picture.
        img.getGraphics().fillOval(8, 8, 32, 32);
        ImageIO.write(img, "jpg", new File(out.getPath()));
        // No data intent, since the picture is already at the output path.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Lets the screen load and show the picture.
        Host.advance(200);
    }

    /**
     * The camera for the scanner: its preview surface is made, then one preview frame (NV21,
     * luminance first) showing a QR code of this text is delivered.
     */
    static void showCode(Activity scanner, String text) throws Exception {
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list cannot
        // break the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        int size = 400;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds size×size luminance bytes and then half as many chroma bytes: 400×400 gives
        // 160000 + 80000 = 240000.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 128 is neutral chroma; the luminance bytes are overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A dark module becomes luminance 0, a light one 255.
                nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        // The frame's size is taken from the camera's parameters, so they must say 400×400.
        p.setPreviewSize(size, size);
        camera.setParameters(p);
        ((Camera.PreviewCallback) scanner).onPreviewFrame(nv21, camera);
        // The scanner finishes once it has read the code.
        assertTrue("scanned", Host.waitFor(scanner::isFinishing, 8000));
    }

    /** The text of the QR code an image view shows. */
    static String qrText(Activity a, int id) throws Exception {
        // The image view must hold a BitmapDrawable; any other drawable fails the cast.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] argb = new int[b.getWidth() * b.getHeight()];
        b.getPixels(argb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing reads the pixels as luminance and decodes; an image with no readable code throws,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), argb)))).getText();
    }
}
