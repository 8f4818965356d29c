/*
 * Checks the refusals and edge cases behind the community tab, the wallet's payment code, coupon
 * claims, the door key, QR scans and the publish forms. It borrows the helpers of
 * CommunityLocalLifeTest to create accounts, log in, open the wallet and feed the scanner. Each
 * test first sets server state in Host.servers().store() under the store's lock. It then drives
 * one screen with clicks and asserts the toast, the view state, or that no further activity was
 * started.
 */
package com.solvotec.mth;

import static com.solvotec.mth.CommunityLocalLifeTest.customer;
import static com.solvotec.mth.CommunityLocalLifeTest.myCoupons;
import static com.solvotec.mth.CommunityLocalLifeTest.returnTo;
import static com.solvotec.mth.CommunityLocalLifeTest.login;
import static com.solvotec.mth.CommunityLocalLifeTest.loginLocal;
import static com.solvotec.mth.CommunityLocalLifeTest.merchant;
import static com.solvotec.mth.CommunityLocalLifeTest.showCode;
import static com.solvotec.mth.CommunityLocalLifeTest.wallet;
import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Host.toast;
import static com.solvotec.mth.Host.type;
import static com.solvotec.mth.Peer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.bendi.ChatDiscountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

import replacement.api.Store;

/** The rules and error paths that jobs F, G and H rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLocalLifeRulesTest {
    @Test
    public void communityTabBadgesOnlyOthersPostsAndShowsTodaysSignIn() {
        Store.Customer me = customer("小冯");
        // An older post of my own, dated in the past, gives the tab something to load without
        // being news.
        post(me, Store.ACTIVITY, "早", "2024-06-01 08:00:00");
        Store s = Host.servers().store();
        synchronized (s) {
            // Today's sign-in is written straight into the store before login, so the tab's first
            // load already reads it; computeIfAbsent makes the set on this customer's first sign.
            s.signs.computeIfAbsent(me.id, k -> new TreeSet<>()).add(Store.today());
        }
        MainTabActivity main = login(me);
        main.findViewById(R.id.ll_tab3).performClick();
        assertTrue("signed today", Host.waitFor(() -> "已签到".equals(text(main, R.id.tvQianDao)), 8000));
        // my own newer post is no news to me
        post(me, Store.ACTIVITY, "晚上好", Store.now());
        // Pausing and resuming the main screen makes it reload, as when the badge test in
        // f1CommunityTab shows a neighbour's post.
        returnTo(main);
        // A condition that never holds only lets 1.5 s pass, because a badge that must stay hidden
        // cannot be waited for.
        Host.waitFor(() -> false, 1500);
        assertEquals(View.GONE, main.findViewById(R.id.prompt).getVisibility());
        // the title's "+" works through the listener initEvents gives it (onClick's ids are other ones)
        main.findViewById(R.id.commadd).performClick();
        assertEquals(com.solvotec.mth.ui.AddFriendsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void paymentCodeAmountMustBeWithinTheBalance() {
        Store.Customer me = customer("小卫");
        // loginLocal is needed because the wallet reads the local-life user token.
        Activity wallet = wallet(loginLocal(me));
        wallet.findViewById(R.id.ly_payment_code).performClick();
        Activity create = Host.follow(3000);
        // An empty amount is refused first, with a toast of its own, before any check on the
        // value.
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("请输入充值金额", toast());
        // Zero is refused by a different rule than the empty field.
        type(create, R.id.et_create, "0");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("请输正确的付款金额", toast());
        // unpaid: the balance is zero, so no code of any amount is made
        type(create, R.id.et_create, "10");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("余额不足请重新输入", toast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void freeCouponsOnceEachAndPaidOnesNotOffered() {
        Store.Customer me = customer("小蒋");
        loginLocal(me);
        // The card intent is kept so the same coupon can be opened again with new Intent(card),
        // which carries its extras.
        Intent card = new Intent(Host.app(), ChatDiscountActivity.class).putExtra("skuId", "S003").putExtra("cataid", "I0031");
        CommunityLocalLifeTest.claim(Host.start(card));
        Activity again = Host.start(new Intent(card));
        // The button still offers the free claim; the refusal comes only after the click, as a
        // toast from the server's answer.
        assertTrue(Host.waitFor(() -> "免费领取".equals(text(again, R.id.btn_free_qinqu)), 8000));
        again.findViewById(R.id.btn_free_qinqu).performClick();
        assertTrue(Host.waitFor(() -> "您已经领取过该券".equals(toast()), 8000));
        // a coupon bought with cash: the screen does not sell it
        Activity cash = Host.start(new Intent(card).putExtra("skuId", "S001").putExtra("cataid", "I0012"));
        assertTrue(Host.waitFor(() -> "现金购买".equals(text(cash, R.id.btn_free_qinqu)), 8000));
        cash.findViewById(R.id.btn_free_qinqu).performClick();
        // This toast comes at once on the click, without waiting for the server.
        assertEquals("该功能暂未开放", toast());
        // After a short pause, only the first claim is listed: neither the repeat claim nor the
        // cash coupon added anything.
        Host.waitFor(() -> false, 500);
        assertEquals(Arrays.asList("满100减10元券"), myCoupons());
    }

    @Test
    public void doorKeyNeedsACommunity() {
        Store.Customer me = customer("小沈");
        synchronized (Host.servers().store()) {
            // An empty community id means the door screen finds no key for this customer.
            me.communityId = "";
        }
        login(me);
        Activity door = Host.start(com.solvotec.mth.ui.me.ShengBoActivity.class);
        assertTrue(Host.waitFor(() -> "您的电话号码还没有被分配钥匙".equals(toast()), 8000));
        assertEquals(View.GONE, door.findViewById(R.id.ivContolSound).getVisibility());
    }

    @Test
    public void scansOfOtherCodes() throws Exception {
        Store.Customer me = customer("小韦");
        MainTabActivity main = loginLocal(me);
        main.findViewById(R.id.ll_tab3).performClick();
        // The scan is started for a result; peeking leaves it queued, so Host.follow still takes
        // the scanner screen.
        main.findViewById(R.id.rlCommercialApply).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).peekNextStartedActivityForResult();
        Activity scanner = Host.follow(3000);
        showCode(scanner, "http://127.0.0.1:18080/web/");
        // The scanner's result is handed back by hand, the way the system would deliver it to the
        // main screen.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("扫描信息不合法", toast());
        assertNull(Host.nextStarted());
        // a neighbour's card scanned from the wallet is no payment code: handed back, nothing paid
        Activity wallet = wallet(main);
        wallet.findViewById(R.id.ly_saosao).performClick();
        Activity walletScan = Host.follow(3000);
        // The neighbour-card format of h2ScanToAddAFriendOrToPay, read here from the wallet's scan
        // instead of the community tab's.
        showCode(walletScan, "bdhubmth100602");
        // The wallet's scanner just returns the text as its result; no payment toast follows.
        assertEquals("bdhubmth100602", shadowOf(walletScan).getResultIntent().getStringExtra("result"));
        assertFalse("支付成功".equals(toast()));
    }

    @Test
    public void publishFormsRefuseMissingOrWrongFields() {
        // A merchant is logged in because these are the merchant's publish forms.
        Store.Customer shop = merchant("林荫果行");
        login(shop);
        Activity groupBuy = Host.start(new Intent(Host.app(), com.solvotec.mth.ui.me.PublishEventActivity.class)
                .putExtra("type_create_event", "type_group_bug"));
        // With nothing filled in, the name is checked first; the pictures are checked only once
        // the name is given.
        groupBuy.findViewById(R.id.publishBtn).performClick();
        assertEquals("活动名称不能为空!", toast());
        type(groupBuy, R.id.editEventName, "水果团购");
        groupBuy.findViewById(R.id.publishBtn).performClick();
        assertEquals("请上传至少一张活动图片!", toast());

        Activity offer = Host.start(com.solvotec.mth.ui.me.CreatSpecialOfferActivity.class);
        type(offer, R.id.et_activity, "苹果特价");
        type(offer, R.id.et_activity_content, "苹果");
        type(offer, R.id.shop_content, "红富士");
        type(offer, R.id.goodPrice, "29");
        // A special price of 39 above the original 29 is refused, although every other field is
        // filled.
        type(offer, R.id.goodSpecialPrice, "39");
        type(offer, R.id.et_num, "10");
        type(offer, R.id.et_mandatory_comment, "限本小区");
        offer.findViewById(R.id.btn_publish).performClick();
        assertEquals("商品特价不能大于商品原价", toast());

        Activity vote = Host.start(com.solvotec.mth.ui.chat.VoteActivity.class);
        type(vote, R.id.et_activity_title, "周末去哪");
        // One tap of addrl gives a single option, one short of the two required.
        vote.findViewById(R.id.addrl).performClick();
        vote.findViewById(R.id.btn_publish).performClick();
        assertEquals("竞猜选项不能小于2条!", toast());

        Activity topic = Host.start(new Intent(Host.app(), com.solvotec.mth.ui.chat.TopicPublishUserActivity.class).putExtra("type", "activity"));
        topic.findViewById(R.id.btn_publish).performClick();
        assertEquals("活动主题不能为空!", toast());
        // None of these refusals started a detail page.
        assertNull(Host.nextStarted());
    }
}
