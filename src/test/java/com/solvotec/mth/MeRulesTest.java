/*
 * Robolectric tests that drive the app's own-profile, label, album, gold, gift, idle-item and
 * feedback screens with bad or missing input. Each test checks the toast text and that the screen
 * stays open or starts nothing, then reads the server's store to check nothing changed. Every test
 * first makes its customers and shows the centre through myCentre, then opens screens from its
 * rows with open or starts them with Host.start. Store fields are only changed inside synchronized
 * blocks on the store object, which server threads also read.
 */
package com.solvotec.mth;

import static com.solvotec.mth.MeJobsTest.clickItem;
import static com.solvotec.mth.MeJobsTest.customer;
import static com.solvotec.mth.MeJobsTest.list;
import static com.solvotec.mth.MeJobsTest.myCentre;
import static com.solvotec.mth.MeJobsTest.open;
import static com.solvotec.mth.MeJobsTest.rows;
import static com.solvotec.mth.MeJobsTest.swipe;
import static com.solvotec.mth.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.RockActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.community.SearchIdleActivity;
import com.solvotec.mth.ui.me.AdviceFeedBackActivity;
import com.solvotec.mth.ui.me.ConvertGiftActivity2;
import com.solvotec.mth.ui.me.ConvertSharkActivity;
import com.solvotec.mth.ui.me.DetailEditActivity;
import com.solvotec.mth.ui.me.IdleDetailActivity;
import com.solvotec.mth.ui.me.LabelActivity;
import com.solvotec.mth.ui.me.MyCenterFragment;
import com.solvotec.mth.ui.me.MyGiftActivity;
import com.solvotec.mth.ui.me.MyPersonnalInfoActivity;
import com.solvotec.mth.ui.me.PhotoAlbumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import replacement.api.Store;

/** The rules and error paths jobs E1-E13 rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {
    @Test
    public void profileEditRefusesEmptyNicknameBadEmailAndFutureBirthday() {
        // The nickname given here is checked again at the end, to show that the refused edits left
        // it as it was.
        Store.Customer c = customer("小邹");
        MyPersonnalInfoActivity info = open(myCentre(c).getView().findViewById(R.id.rlinfo), MyPersonnalInfoActivity.class);
        DetailEditActivity nick = open(info.findViewById(R.id.rlNickName), DetailEditActivity.class);
        ((EditText) nick.findViewById(R.id.edtContent)).setText("");
        nick.findViewById(R.id.btnSave).performClick();
        assertEquals("昵称不能为空", toast());
        // The edit screen stays open after the refusal, so the customer can correct the text.
        assertFalse(nick.isFinishing());
        DetailEditActivity email = open(info.findViewById(R.id.rlEmail), DetailEditActivity.class);
        ((EditText) email.findViewById(R.id.edtContent)).setText("zou.example.com");
        email.findViewById(R.id.btnSave).performClick();
        assertEquals("邮箱格式不正确，请重新输入!", toast());
        info.findViewById(R.id.rlBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Adding one to the current year with month 0 (January) and day 1 is always after today,
        // whatever the date the test runs on.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("不能选择今天以后的日期", toast());
        // The store still holds the values the new customer was made with, so none of the three
        // refused edits reached the server.
        assertEquals("小邹", c.nickName);
        assertEquals("", c.email);
        assertEquals("", c.birthDay);
    }

    @Test
    public void profileCompletenessKeepsTheServersQuotaAndProbability() throws Exception {
        myCentre(customer("小喻"));
        // The probability and quota are sent as strings, and both getters must return exactly
        // those strings.
        UserInfoManager.changgeUserInfoDegree(new JSONObject("{\"probability\":\"0.33\",\"quota\":\"0.75\"}"));
        assertEquals("0.75", UserInfoManager.getUserInfo().getQuota());
        assertEquals("0.33", UserInfoManager.getUserInfo().getProbability());
    }

    @Test
    public void labelsAreShortUniqueAndAtMostSix() {
        Store.Customer c = customer("小柏");
        MyPersonnalInfoActivity info = open(myCentre(c).getView().findViewById(R.id.rlinfo), MyPersonnalInfoActivity.class);
        LabelActivity labels = open(info.findViewById(R.id.rlLabel), LabelActivity.class);
        EditText input = labels.findViewById(R.id.etInputContent);
        // The add-tag button is pressed before each new label is typed.
        labels.findViewById(R.id.tvAddTag).performClick();
        // Five characters, one over the four-character limit.
        input.setText("广场舞爱好");
        labels.findViewById(R.id.tvSend).performClick();
        assertEquals("最多输入4个字", toast());
        // A two-character label is accepted and selected, so one of the six places is now taken.
        input.setText("跑步");
        labels.findViewById(R.id.tvSend).performClick();
        labels.findViewById(R.id.tvAddTag).performClick();
        input.setText("跑步");
        labels.findViewById(R.id.tvSend).performClick();
        assertEquals("该标签已存在并选中，不能再新建！", toast());
        AbsListView offered = labels.findViewById(R.id.gvLabels);
        // The offered labels arrive after the screen opens, so the test waits for at least six
        // before clicking.
        assertTrue(Host.waitFor(() -> offered.getAdapter().getCount() >= 6, 5000));
        // One label is already selected, so the first five clicks bring the count to 1 + 5 = 6 and
        // the sixth click is refused.
        for (int i = 0; i < 6; i++) {
            clickItem(offered, i);
        }
        assertEquals("最多只能添加6个兴趣爱好", toast());
        assertEquals(6, ((AbsListView) labels.findViewById(R.id.gvSelectedLabel)).getAdapter().getCount());
    }

    @Test
    public void othersPostsOnlyForCustomersWhoPostedAndOthersAlbumsAreReadOnly() {
        Store.Customer me = customer("小水"), other = customer("小窦");
        MeJobsTest.post(other, Store.ACTIVITY, "今晚小区放电影");
        myCentre(me);
        Activity profile = Host.start(new Intent(Host.app(), OtherInfoDetailActivity.class).putExtra(OtherInfoDetailActivity.CUSTOMER_ID, other.id));
        View posts = profile.findViewById(R.id.rlPhotoAlbum);
        // The click is repeated until the toast shows, so the check does not depend on when the
        // profile's data arrives.
        assertTrue(Host.waitFor(() -> {
            posts.performClick();
            return "亲，还没有发布动态,不能查看别人的生活秀！".equals(toast());
        }, 5000));
        // The refused click started no screen.
        assertNull(Host.nextStarted());
        PhotoAlbumActivity album = Host.start(new Intent(Host.app(), PhotoAlbumActivity.class).putExtra("customerId", other.id));
        // The right-hand action is not shown on another customer's album, so it cannot be edited.
        assertNotEquals(View.VISIBLE, album.findViewById(R.id.tv_right1).getVisibility());
    }

    @Test
    public void deletingPhotosNeedsOneTicked() {
        Store.Customer me = customer("小章");
        JsonObject photo = new JsonObject();
        photo.addProperty("image", "p1");
        photo.addProperty("thumbnail", "t1");
        photo.addProperty("customerId", me.id);
        // The photo is added under the store's lock because server threads read the same list.
        synchronized (Host.servers().store()) {
            me.photos.add(photo);
        }
        MyPersonnalInfoActivity info = open(myCentre(me).getView().findViewById(R.id.rlinfo), MyPersonnalInfoActivity.class);
        PhotoAlbumActivity album = open(info.findViewById(R.id.rlPhotos), PhotoAlbumActivity.class);
        GridView grid = album.findViewById(R.id.gvPhotos);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 1, 5000));
        // A long click starts the selection without ticking the one photo, so the delete below has
        // nothing to act on.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo).performLongClick();
        album.findViewById(R.id.ll_right).performClick();
        assertEquals("请选择删除的图片", toast());
        // The photo is still in the store after the refused delete.
        assertEquals(1, me.photos.size());
    }

    @Test
    public void goldExchangesNeedACountUpToAHundredAndEnoughGold() {
        Store.Customer me = customer("小云");
        synchronized (Host.servers().store()) {
            // Thirty gold is less than the fifty the voucher costs.
            me.gold = 30;
        }
        myCentre(me);
        ConvertSharkActivity draws = Host.start(ConvertSharkActivity.class);
        EditText count = draws.findViewById(R.id.number);
        // Converting with an empty count is refused.
        draws.findViewById(R.id.convert).performClick();
        assertEquals("请输入你要兑换的次数", toast());
        // One more than the limit of one hundred.
        count.setText("101");
        draws.findViewById(R.id.convert).performClick();
        assertEquals("亲!兑换次数不能超过100哦", toast());
        // a 5-yuan voucher costs 50 gold: the server refuses and nothing is spent
        ConvertGiftActivity2 vouchers = Host.start(ConvertGiftActivity2.class);
        GridView offers = vouchers.findViewById(R.id.gv);
        assertTrue(Host.waitFor(() -> offers.getAdapter().getCount() > 0, 5000));
        // Confirms once the offers have loaded, so the request reaches the server and the server
        // refuses it.
        vouchers.findViewById(R.id.tvOk).performClick();
        assertTrue(Host.waitFor(() -> "金币不足".equals(toast()), 5000));
        // Neither the store nor the gold shown on screen changed.
        assertEquals(30, me.gold);
        assertEquals("我的金币：30", ((android.widget.TextView) vouchers.findViewById(R.id.tvGoldTotal)).getText().toString());
    }

    @Test
    public void shakingNeedsADrawAndACardScratchedElsewhereStaysQuiet() {
        Store.Customer me = customer("小苏");
        Store.Gift voucher;
        synchronized (Host.servers().store()) {
            // The gift is made directly in the store, so it appears in the customer's list without
            // any exchange.
            voucher = Host.servers().store().newGift(me.id, "5", 30);
        }
        myCentre(me);
        RockActivity rock = MeJobsTest.shake();
        assertTrue(Host.waitFor(() -> "抽奖次数不足，请先用金币兑换".equals(toast()), 5000));
        // Three seconds after the refusal the shake screen is still open.
        Host.advance(3000);
        assertFalse(rock.isFinishing());
        // the card was scratched on another phone after the list came: no message, the card stays
        MyGiftActivity mine = Host.start(MyGiftActivity.class);
        ListView cards = list(mine);
        synchronized (Host.servers().store()) {
            voucher.scratchFlag = "1";
        }
        // Only toasts shown after this count matter.
        int toasts = ShadowToast.shownToastCount();
        swipe(cards.getAdapter().getView(0, null, cards).findViewById(R.id.ggk), 50);
        // The condition never holds, so this waits the full second, giving any late reply time to
        // show a toast.
        Host.waitFor(() -> false, 1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void idleCommentsAndSearchesNeedText() {
        Store.Customer me = customer("小潘"), seller = customer("小葛");
        Store.Post lamp = MeJobsTest.idle(seller, "台灯");
        myCentre(me);
        IdleDetailActivity detail = Host.start(new Intent(Host.app(), IdleDetailActivity.class).putExtra("idle_id", lamp.id)
                .putExtra("idle_customer_id", seller.id));
        ((EditText) detail.findViewById(R.id.etInputContent)).setText("   ");
        detail.findViewById(R.id.tvSend).performClick();
        assertEquals("评论不能为空", toast());
        // an empty search box sends nothing and shows nothing
        SearchIdleActivity search = Host.start(new Intent(Host.app(), SearchIdleActivity.class).putExtra("idle_type", "1"));
        search.findViewById(R.id.llSearch).performClick();
        // The empty search shows no rows.
        assertEquals(0, rows(search.findViewById(R.id.rotate_header_list_view)));
        synchronized (Host.servers().store()) {
            // No comment on the item reached the store.
            assertTrue(Host.servers().store().replies.stream().noneMatch(r -> r.postId.equals(lamp.id)));
        }
    }

    @Test
    public void feedbackNeedsTextOrAPicture() {
        Store.Customer me = customer("小奚");
        MyCenterFragment centre = myCentre(me);
        // The number of feedbacks already stored, to compare after the refused send.
        int sent = Host.servers().store().feedbacks.size();
        AdviceFeedBackActivity feedback = open(centre.getView().findViewById(R.id.rlFeedback), AdviceFeedBackActivity.class);
        // Sends with no text and no picture.
        feedback.findViewById(R.id.tv_right1).performClick();
        assertEquals("请输入文字或选择图片", toast());
        assertFalse(feedback.isFinishing());
        assertEquals(sent, Host.servers().store().feedbacks.size());
    }
}
