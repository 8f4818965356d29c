/*
 * Drives the app's "me" features end to end under Robolectric. Each test creates customers and
 * sometimes posts, gold, vouchers, friends or invites on the in-process server's Store. It then
 * logs in through the real login screen, moves between screens by clicking views, and checks both
 * what the screens show and what the Store objects now hold. The static helpers cover the
 * recurring moves: seeding data, opening the next screen from a click, answering camera, crop and
 * picker requests as those apps would, faking touch and sensor input, and reading list rows.
 * Fields on Store objects are written, and some are read, while holding the Store's monitor,
 * because the server changes them from its own threads. Replies arrive asynchronously, so results
 * are polled with Host.waitFor and a timeout rather than read once.
 */
package com.solvotec.mth;

import static com.solvotec.mth.Host.text;
import static com.solvotec.mth.Peer.ossFile;
import static com.solvotec.mth.Peer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvotec.mth.bean.Expert;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.component.GuaGuaKa2;
import com.solvotec.mth.dialog.AffirmDialog;
import com.solvotec.mth.dialog.DeleteDialog;
import com.solvotec.mth.dialog.ExchangeDialog;
import com.solvotec.mth.dialog.MthGiftDialog;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.RockActivity;
import com.solvotec.mth.ui.WalletActivity;
import com.solvotec.mth.ui.base.WebViewActivity2;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.ui.community.ExperienceDetailActivity;
import com.solvotec.mth.ui.community.ExpertRankingActivity;
import com.solvotec.mth.ui.community.MthGiftActivity2;
import com.solvotec.mth.ui.community.SearchIdleActivity;
import com.solvotec.mth.ui.community.SignDetailActivity;
import com.solvotec.mth.ui.me.AboutUsActivity;
import com.solvotec.mth.ui.me.AdviceFeedBackActivity;
import com.solvotec.mth.ui.me.AssociationGroupActivity;
import com.solvotec.mth.ui.me.BlackListActivity;
import com.solvotec.mth.ui.me.CommunityMemberListActivity;
import com.solvotec.mth.ui.me.ConvertGiftActivity2;
import com.solvotec.mth.ui.me.ConvertGiftActivity;
import com.solvotec.mth.ui.me.ConvertSharkActivity;
import com.solvotec.mth.ui.me.DetailEditActivity;
import com.solvotec.mth.ui.me.FeedBackActivity;
import com.solvotec.mth.ui.me.HelpActivity;
import com.solvotec.mth.ui.me.HotCommunityActivity;
import com.solvotec.mth.ui.me.IdleDetailActivity;
import com.solvotec.mth.ui.me.InviteFriendActivity;
import com.solvotec.mth.ui.me.InviteRecordActivity;
import com.solvotec.mth.ui.me.LabelActivity;
import com.solvotec.mth.ui.me.MyAttentionActivity;
import com.solvotec.mth.ui.me.MyCenterFragment;
import com.solvotec.mth.ui.me.MyCommunityActivity;
import com.solvotec.mth.ui.me.MyGiftActivity;
import com.solvotec.mth.ui.me.MyGoldActivity;
import com.solvotec.mth.ui.me.MyIdleActivity;
import com.solvotec.mth.ui.me.MyPersonnalInfoActivity;
import com.solvotec.mth.ui.me.MyPublishActivity;
import com.solvotec.mth.ui.me.MyQRCodeActivity;
import com.solvotec.mth.ui.me.MyReplyActivity;
import com.solvotec.mth.ui.me.NewMemberListActivity;
import com.solvotec.mth.ui.me.NotificationSettingActivity;
import com.solvotec.mth.ui.me.NotifySettingActivity;
import com.solvotec.mth.ui.me.OthersPublishActivity;
import com.solvotec.mth.ui.me.PhotoAlbumActivity;
import com.solvotec.mth.ui.me.PrivacyPolicyActivity;
import com.solvotec.mth.ui.me.SelectProfessionActivity;
import com.solvotec.mth.ui.me.SettingActivity;
import com.solvotec.mth.ui.me.ShieldListActivity;
import com.solvotec.mth.ui.me.UserAgreementActivity;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.api.Store;

/** Jobs E1-E13 (me): each from the my-centre tab (or its own screen where nothing starts it). */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** A new customer of this area's community, password 123456. */
    static Store.Customer customer(String nick) {
        // Uses one default community name, so customers from different helpers share a community;
        // e8 passes its own name to get a member count that no other call adds to.
        return customer(nick, "我的苑");
    }

    /** A new customer of the community (in this area's city), password 123456. */
    static Store.Customer customer(String nick, String community) {
        // Each call takes a phone from Peer.freePhone with the given prefix. It builds the
        // community's address from its name, so "帮帮苑" gets the address "帮帮苑路1号"; e8 expects all
        // six customers made with that name to be counted in one community.
        return Peer.customer(Peer.freePhone("1395"), nick, Peer.community(community, "我的市", community + "路1号", "113.91", "22.57"));
    }

    /** A post made on the server (kind: Store.ACTIVITY or Store.IDLE). */
    static Store.Post post(Store.Customer by, int kind, String content) {
        // The post gets the server's current time. Its title is then overwritten with the content,
        // so screens that show titles (compared in e11) show the same text, and "[]" gives it an
        // empty JSON list of thumbnails.
        Store.Post p = Peer.post(by, kind, content, Store.now());
        // The server reads these post fields from its own threads, so the writes are made under
        // the Store's lock.
        synchronized (Host.servers().store()) {
            p.title = content;
            p.thumbnail = "[]";
        }
        return p;
    }

    /** An idle item for sale (sort type 1) on the server. */
    static Store.Post idle(Store.Customer by, String title) {
        // The sort type "1" set here is the value e11's search passes as idle_type, so only posts
        // made by this helper match that search.
        Store.Post p = post(by, Store.IDLE, title);
        synchronized (Host.servers().store()) {
            p.sortType = "1";
            p.currentPrice = "100";
        }
        return p;
    }

    /** The customer's gold, given with a record of why. */
    static void gold(Store.Customer c, int amount, String why) {
        // Goes through Store.gold rather than setting the field, so a history record with the
        // given reason is made with the balance; e9 reads that reason back from the first history
        // row.
        Store s = Host.servers().store();
        synchronized (s) {
            s.gold(c, amount, why);
        }
    }

    /** Logs the customer in through the app and opens the "me" tab. */
    static MyCenterFragment myCentre(Store.Customer c) {
        // Host.login drives the login screen and returns the screen the app ends on; the assert
        // stops the test at once if login landed anywhere but the main tabs.
        Activity main = Host.login(c.phone, "123456");
        assertTrue("main screen", main instanceof MainTabActivity);
        // ll_tab4 switches to the my-centre tab. Host.idle lets the fragment transaction run,
        // because before it the fragment manager may not list the new fragment yet.
        main.findViewById(R.id.ll_tab4).performClick();
        Host.idle();
        // The first MyCenterFragment among the support fragments is returned, and its view is what
        // every test clicks through.
        for (Fragment f : ((MainTabActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCenterFragment) {
                return (MyCenterFragment) f;
            }
        }
        // Reached only when no attached fragment is a MyCenterFragment after the tab click.
        throw new AssertionError("no my-centre tab");
    }

    /** Logs the customer in and waits until the app's IM client is logged in too. */
    static MyCenterFragment myCentreOnline(Store.Customer c) {
        // The IM-login condition is taken before myCentre logs in, so the login that myCentre
        // triggers is what it watches; the wait afterwards allows up to 10 seconds.
        BooleanSupplier online = Host.imLogin();
        MyCenterFragment centre = myCentre(c);
        assertTrue("IM login", Host.waitFor(online, 10000));
        return centre;
    }

    /** The backend's new-neighbour notice (IM message type 204) about a customer, sent to another. */
    static void newNeighbourNotice(Store.Customer neighbour, Store.Customer to) throws Exception {
        // Builds the notice body by string concatenation. For neighbour id 7 it starts
        // {"neighborId":"7", with the nickname, an empty content, type "1", age "30" and gender
        // "0" following.
        String content = "{\"neighborId\":\"" + neighbour.id + "\",\"nickName\":\"" + neighbour.nickName
                + "\",\"content\":\"\",\"type\":\"1\",\"age\":\"30\",\"gender\":\"0\"}";
        // The Peer connects as the neighbour and is closed by try-with-resources once the ack has
        // been read, so the connection does not outlive the call.
        try (Peer backend = new Peer(neighbour)) {
            // Sends a type-204 message addressed to the recipient's id. Its message id is "n" plus
            // the neighbour's id, e.g. "n7", so notices about different neighbours get different
            // ids.
            backend.send(backend.message(204, to.id, 1, content, "").setMessageId("n" + neighbour.id));
            // Accepts whatever packet comes next, because the ack is the only packet expected; the
            // call returns only after the server has handled the message.
            backend.next(p -> true); // the server's answer (the message ack)
        }
    }

    /** The camera's (or crop app's) picture as a device writes it: a small JPEG at the file. */
    static void picture(File file) throws IOException {
        // Creates missing parent folders, since the camera and crop paths can point into folders
        // that do not exist yet; an existing file is overwritten.
        file.getParentFile().mkdirs();
        // A 60 by 40 bitmap filled with one colour and compressed at JPEG quality 90 is enough for
        // the app to decode, crop and upload.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the activity's last request to another app (camera, crop) as that app would. */
    static Intent answerOtherApp(Activity a, String action, Intent data) {
        // Takes (and removes) the oldest pending start-for-result request, so two calls answer two
        // requests in the order the app made them. A request with another action fails the assert
        // instead of being answered.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("asked another app", asked);
        assertEquals(action, asked.intent.getAction());
        // Delivers RESULT_OK with the given data to the activity's onActivityResult, as the other
        // app's finish would. The request intent is returned so callers can read what was asked.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return asked.intent;
    }

    /** Picks the first picture in the app's picker and hands its answer back to the caller, as the system does. */
    static void pickFirstPicture(Activity caller) {
        // Unlike answerOtherApp, the picker here is the app's own screen, so the request intent is
        // actually started and its first grid cell clicked.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        ImageChoiceActivity picker = Host.start(asked.intent);
        clickItem((AbsListView) picker.findViewById(R.id.gv), 0);
        // A single tap must finish the picker in this mode; e3 uses the picker's multi-select mode
        // with a checkbox and a confirm button instead.
        assertTrue(picker.isFinishing());
        // Passes the picker's own result code and intent back to the caller, so the caller sees
        // exactly what the picker set.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A finger drawn across the view from left to right. */
    static void swipe(View v, float y) {
        // For the scratch card, waits up to 5 seconds until its mHandler field, read by
        // reflection, is set; touches sent before that would have no handler to post to.
        if (v instanceof GuaGuaKa2) {
            // a finger comes after the card is shown: its counting thread has made its handler by then
            assertTrue(Host.waitFor(() -> Host.field(v, "mHandler") != null, 5000));
        }
        // Event times grow with x: DOWN at x 0, then 40 MOVE events at x 10 to 400, each 10 ms
        // apart, then UP at x 400 at 500 ms. y stays fixed, so the stroke is one horizontal line.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int x = 10; x <= 400; x += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 400, y, 0));
    }

    /** Opens the shake screen and shakes the phone: its accelerometer reports a shake. */
    static RockActivity shake() {
        // The shadow sensor manager gets an accelerometer before the shake screen starts, so the
        // screen has a sensor to register with.
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        RockActivity rock = Host.start(RockActivity.class);
        // Values 18, 4 and 9.8 on x, y and z give a magnitude of about 20.9 (the square root of
        // 436.04), roughly twice gravity, which the screen is expected to read as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[] {18f, 4f, 9.8f}).build());
        return rock;
    }

    /** Calls a method of the app's JavaScript bridge, as the page's script does. */
    static void script(WebView web, String method) throws Exception {
        // Fetches the bridge object registered under the app's interface name, then looks up a
        // public method with no parameters by name and invokes it. An unknown name throws
        // NoSuchMethodException, and Host.idle runs whatever the call posts to the main thread.
        Object bridge = shadowOf(web).getJavascriptInterface(WebViewActivity2.ANDROID_JAVASCRIPT);
        bridge.getClass().getMethod(method).invoke(bridge);
        Host.idle();
    }

    /**
     * Sends the form as a UTF-8 POST body. getInputStream throws IOException on an error status,
     * so a failed request fails the test, and the whole answer is returned as one string.
     */
    static String httpPost(String url, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the messages logged under the "OnekeyShare" tag, in logging order. The log keeps
     * growing within a test, so e12 counts two entries after its second share.
     */
    static List<String> shares() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
            out.add(item.msg);
        }
        return out;
    }

    /** Clicks the view and starts the screen the app opens from it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(View v, Class<T> type) {
        // Host.follow waits up to 5 seconds for the screen the click starts. On failure the
        // message names what opened instead, and the unchecked cast is backed by the isInstance
        // check.
        v.performClick();
        Activity next = Host.follow(5000);
        assertTrue("opened " + type.getSimpleName() + ", got " + next, type.isInstance(next));
        return (T) next;
    }

    /** Clicks the view until the screen has what the click needs (a reply still on its way) and opens the next screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openWhenReady(View v, Class<T> type) {
        // The one-element array lets the lambda hand out the intent it found. Each poll clicks
        // again until Host.nextStarted reports a started intent or 5 seconds pass.
        Intent[] next = new Intent[1];
        assertTrue("opened " + type.getSimpleName(), Host.waitFor(() -> {
            v.performClick();
            return (next[0] = Host.nextStarted()) != null;
        }, 5000));
        // Only the target class name is checked before the screen is started from the very intent
        // the app built, so its extras reach the new activity.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return (T) Host.start(next[0]);
    }

    static void clickItem(AbsListView list, int position) {
        // A fresh row view is built from the adapter with no convert view and passed with the
        // adapter's item id. On a list with header views the position counts the headers too,
        // because getAdapter then returns the wrapping adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The activity's list once it shows rows. */
    static ListView list(Activity a) {
        // Prefers the pull-to-refresh list id and falls back to lv. The wait up to 5 seconds
        // covers lists filled only after a server reply arrives.
        ListView found = a.findViewById(R.id.rotate_header_list_view);
        ListView lv = found != null ? found : a.findViewById(R.id.lv);
        assertTrue(a.getClass().getSimpleName() + " list loaded", Host.waitFor(() -> rows(lv) > 0, 5000));
        return lv;
    }

    /** The rows of a list, without its header and footer views. */
    static int rows(ListView lv) {
        // Counts only data rows: an adapter count of 5 with one header and one footer gives 3. A
        // list with no adapter yet counts 0, so list keeps polling instead of failing.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String rowText(ListView lv, int position, int id) {
        // Builds a fresh row and reads one TextView from it, so the text comes straight from the
        // adapter's current data, not from whatever row is on screen.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    static Dialog latestDialog(Class<? extends Dialog> type) {
        // Checks the most recently shown dialog is of the asked type and still showing, so a
        // dialog that was dismissed at once fails here rather than later.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("shown: " + type.getSimpleName() + ", got " + d, type.isInstance(d) && d.isShowing());
        return d;
    }

    static String webPage(Activity a) {
        // Waits until the page has been given HTML through loadDataWithBaseURL and returns that
        // HTML; a page loaded another way would never end the wait.
        WebView web = a.findViewById(R.id.webView);
        assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void e1HeaderAndProfileEdit() {
        // The header is checked first: the experience text counts as loaded once it contains "/",
        // which the placeholder shown before the reply does not.
        Store.Customer c = customer("小周");
        MyCenterFragment centre = myCentre(c);
        View root = centre.getView();
        assertTrue("experience shown", Host.waitFor(() -> ((TextView) root.findViewById(R.id.experience)).getText().toString().contains("/"), 5000));
        assertEquals("熟么号:" + c.id, ((TextView) root.findViewById(R.id.shumo_Number)).getText().toString());

        MyPersonnalInfoActivity info = open(root.findViewById(R.id.rlinfo), MyPersonnalInfoActivity.class);
        // nickname through DetailEditActivity
        DetailEditActivity edit = open(info.findViewById(R.id.rlNickName), DetailEditActivity.class);
        ((EditText) edit.findViewById(R.id.edtContent)).setText("周周");
        // Saving sends the nickname to the server and closes the edit screen; the Store customer's
        // field and the info screen's text are then both compared.
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(Host.waitFor(edit::isFinishing, 5000));
        assertEquals("周周", c.nickName);
        assertEquals("周周", text(info, R.id.tvNickName));
        // sex through SexDialog
        info.findViewById(R.id.rlSex).performClick();
        // The latest dialog is the sex chooser; after the tap the screen shows "女" and the server
        // holds gender "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.woman).performClick();
        assertTrue(Host.waitFor(() -> "女".equals(text(info, R.id.tvSex)), 5000));
        assertEquals("0", c.gender);
        // birthday through the date picker
        info.findViewById(R.id.rlBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months are zero-based, so the month argument 4 appears as "05" in the
        // yyyyMMdd string the server stores.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "19900507".equals(c.birthDay), 5000));
        // profession
        SelectProfessionActivity job = open(info.findViewById(R.id.rlProfession), SelectProfessionActivity.class);
        // Row 8 of the profession list is expected to be the career checked below, so this test
        // depends on that list's order.
        clickItem((AbsListView) job.findViewById(R.id.lv), 8);
        assertTrue(Host.waitFor(job::isFinishing, 5000));
        assertEquals("教育/培训", c.career);
        // labels: pick the first offered one and confirm
        LabelActivity label = open(info.findViewById(R.id.rlLabel), LabelActivity.class);
        AbsListView offered = label.findViewById(R.id.gvLabels);
        assertTrue(Host.waitFor(() -> offered.getAdapter().getCount() > 0, 5000));
        // The first offered label is read before clicking, so the expected tags come from whatever
        // the server offers instead of a fixed string.
        String first = ((com.solvotec.mth.bean.Label) offered.getAdapter().getItem(0)).content;
        clickItem(offered, 0);
        label.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(label::isFinishing, 5000));
        assertEquals(first, c.tags);
        // Lets the info screen handle the label screen's result before its text and the cached
        // user info are read.
        Host.idle();
        assertEquals(first, text(info, R.id.tvLabel));
        assertEquals("教育/培训", UserInfoManager.getUserInfo().getCareer());
        // The expected text is built with the app's own StringUtils from the cached profile's
        // probability, so only the formatting and the use of that value are checked, not a fixed
        // percentage.
        assertEquals("您的资料完善度为" + com.solvotec.mth.utils.StringUtils.getPercent(Double.valueOf(UserInfoManager.getUserInfo().getProbability())),
                text(info, R.id.tvInfoPercent));
    }

    @Test
    public void e2AvatarByCameraAndBackgroundFromAlbum() throws Exception {
        // The album picture is written into the app's image cache folder and registered with
        // Host.mediaStore before login, so the picker lists it as its first picture.
        File chosen = new File(Constant.CACHE_DIR_IMAGE, "dcim-1.jpg");
        picture(chosen);
        Host.mediaStore(chosen);
        Store.Customer c = customer("小郑");
        MyCenterFragment centre = myCentre(c);
        MyPersonnalInfoActivity info = open(centre.getView().findViewById(R.id.rlinfo), MyPersonnalInfoActivity.class);
        // avatar: camera, then the crop app gives the picture back as "data"
        info.findViewById(R.id.rlHeader).performClick();
        // After "camera" is chosen, the latest path in Host.Media.scanned is taken as where the
        // app asked the camera to write, and a JPEG is put there before the capture result is
        // delivered.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        picture(new File(Host.Media.scanned.get(Host.Media.scanned.size() - 1)));
        // The capture answer carries no data; the app then asks for a crop, and the crop answer
        // returns a 200 by 200 bitmap in the "data" extra.
        answerOtherApp(info, MediaStore.ACTION_IMAGE_CAPTURE, null);
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        answerOtherApp(info, "com.android.camera.action.CROP", crop);
        String icon = FileURLBuilder.getUserIconUrl(c.id);
        // The avatar upload runs in the background, so storage at the customer's icon URL is
        // polled for up to 8 seconds.
        assertTrue("avatar uploaded", Host.waitFor(() -> ossFile(icon) != null, 8000));
        // background: a picture from the album, then the crop app writes the 5:3 picture
        centre.getView().findViewById(R.id.ivBgHeader).performClick();
        // The background chooser is shown from the fragment, so the picker's answer is delivered
        // to the main activity that hosts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        Activity main = centre.getActivity();
        pickFirstPicture(main);
        // Peeks without taking the crop request, so answerOtherApp can still take it. Its input
        // must be the picked file, and its output path from EXTRA_OUTPUT gets a JPEG before the
        // empty RESULT_OK answer.
        ShadowActivity.IntentForResult crop53 = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(Uri.fromFile(chosen), crop53.intent.getData());
        picture(new File(((Uri) crop53.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answerOtherApp(main, "com.android.camera.action.CROP", null);
        String bg = FileURLBuilder.getPersonalInfoBgURI(c.id);
        assertTrue("background uploaded", Host.waitFor(() -> ossFile(bg) != null, 8000));
    }

    @Test
    public void e3PhotoAlbumUploadAndDelete() throws Exception {
        File chosen = new File(Constant.CACHE_DIR_IMAGE, "dcim-2.jpg");
        picture(chosen);
        Host.mediaStore(chosen);
        Store.Customer c = customer("小吴");
        MyPersonnalInfoActivity info = open(myCentre(c).getView().findViewById(R.id.rlinfo), MyPersonnalInfoActivity.class);
        PhotoAlbumActivity album = open(info.findViewById(R.id.rlPhotos), PhotoAlbumActivity.class);
        GridView grid = album.findViewById(R.id.gvPhotos);
        // upload: "上传图片", then "相册", tick the picture in the picker and confirm
        album.findViewById(R.id.ll_right).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        clickItem(choice.getListView(), 1);
        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        ImageChoiceActivity picker = Host.start(asked.intent);
        AbsListView pictures = picker.findViewById(R.id.gv);
        ((CheckBox) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.checkbox)).setChecked(true);
        // In this mode the picker keeps going after a tick; the confirm button finishes it with
        // the ticked pictures as its result.
        picker.findViewById(R.id.tv_right1).performClick();
        shadowOf(album).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Upload and reload can take a while, so the grid is polled for up to 10 seconds. The
        // stored object's file name is then derived from the returned photo's thumbnail.
        assertTrue("album reloaded with the photo", Host.waitFor(() -> grid.getAdapter().getCount() == 1, 10000));
        SNSImage photo = (SNSImage) grid.getAdapter().getItem(0);
        assertEquals(1, c.photos.size());
        assertNotNull(ossFile(FileURLBuilder.getPhotoAlbumURI(c.id, photo.thumbnail)));
        // delete: a long press switches to delete mode, tick the photo, "删除图片"
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo).performLongClick();
        assertEquals("删除图片", text(album, R.id.tv_right1));
        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox)).setChecked(true);
        album.findViewById(R.id.ll_right).performClick();
        assertTrue("photo deleted", Host.waitFor(() -> grid.getAdapter().getCount() == 0, 5000));
        assertEquals(0, c.photos.size());
    }

    @Test
    public void e4MyQrCodeCarriesMyId() throws Exception {
        Store.Customer c = customer("小冯");
        MyQRCodeActivity card = open(myCentre(c).getView().findViewById(R.id.ivMyqrcode), MyQRCodeActivity.class);
        assertEquals(c.nickName, text(card, R.id.tvNickName));
        // The QR image is read back from the ImageView's drawable. Its pixels are copied into an
        // int array of width times height (90000 for a 300 by 300 image), and ZXing decodes the
        // id-bearing text.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals("bdhubmth" + c.id, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void e5DailySignIn() {
        Store.Customer c = customer("小陈");
        // The balance is read before signing, so the check after is a plain plus one whatever the
        // starting gold is.
        int gold = c.gold;
        SignDetailActivity sign = open(myCentre(c).getView().findViewById(R.id.rlsign), SignDetailActivity.class);
        // "签到" showing means the screen has loaded and today is not signed yet; the streak must
        // read 0 days.
        assertTrue(Host.waitFor(() -> "签到".equals(text(sign, R.id.tvIsSign)), 5000));
        assertEquals("已连续签到0天", text(sign, R.id.tvContinueSignNum));
        sign.findViewById(R.id.rlSign).performClick();
        assertTrue("signed on the server", Host.waitFor(() -> c.gold == gold + 1, 5000));
        // The screen refreshes after a delay, so the clock is moved on 3 seconds before the label
        // is expected to show "已签到" and a 1-day streak.
        Host.advance(3000);
        assertTrue(Host.waitFor(() -> "已签到".equals(text(sign, R.id.tvIsSign)), 3000));
        assertEquals("已连续签到1天", text(sign, R.id.tvContinueSignNum));
    }

    @Test
    public void e6ExperienceTasksAndRanking() {
        Store.Customer c = customer("小褚");
        Store.Customer top;
        // Both experience values are set under the lock. The other customer's very large value
        // makes them first in the ranking whatever other customers exist.
        synchronized (Host.servers().store()) {
            c.experience = 42;
            top = customer("小卫");
            top.experience = 1000000;
        }
        ExperienceDetailActivity detail = open(myCentre(c).getView().findViewById(R.id.rlexperience), ExperienceDetailActivity.class);
        // logging in is today's first task: 5 experience (the server counts it at login)
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvLoginPercent).equals("1/1"), 5000));
        assertEquals("今日已增加5经验值", text(detail, R.id.tvEveryIncrease));
        // c.experience is read when the assert runs, so it already holds the server's count after
        // login; if that is 47, the text must say 13.
        assertEquals("离升级还需要" + (60 - c.experience) + "经验值", text(detail, R.id.tvRemainExperice));
        assertEquals("0/3", text(detail, R.id.tvTopicPercent));
        ExpertRankingActivity ranking = open(detail.findViewById(R.id.tvCheckHot), ExpertRankingActivity.class);
        ListView list = ranking.findViewById(R.id.rotate_header_list_view);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > 2, 5000));
        // Position 0 of the ranking list is taken to be a header, so position 1 is the top-ranked
        // expert, and the wait asks for more than 2 items.
        Expert first = (Expert) list.getAdapter().getItem(1);
        assertEquals(top.id, first.getCustomerId());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(top.nickName, ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
    }

    @Test
    public void e7MyPostsOthersPostsFavouritesAndReplies() {
        Store.Customer me = customer("小蒋"), other = customer("小沈");
        Store.Post mine = post(me, Store.ACTIVITY, "今天种了一棵树");
        Store.Post theirs = post(other, Store.ACTIVITY, "小区的猫生了小猫");
        Store.Post bike = post(other, Store.IDLE, "八成新的自行车");
        // a topic that links to another site
        Store.Post away = post(customer("小韩"), Store.ACTIVITY, "{\"title\":\"外站\",\"description\":\"看看\",\"photo\":\"/t.png\",\"shareURL\":\"http://shop.example/t/1\"}");
        synchronized (Host.servers().store()) {
            // Favourites are stored as "customerId/postId" strings, one for the linked topic and
            // one for the other customer's post.
            Host.servers().store().attentions.add(me.id + "/" + away.id);
            Host.servers().store().attentions.add(me.id + "/" + theirs.id);
        }
        reply(me, bike, "还在吗？", Store.now());
        MyCenterFragment centre = myCentre(me);
        // my posts, and a like on one
        ListView posts = list(open(centre.getView().findViewById(R.id.happiness), MyPublishActivity.class));
        assertEquals(mine.content, rowText(posts, 0, R.id.tvContent));
        // The like is sent from a fresh row view; the count is re-read from fresh rows until it
        // shows "1".
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.tvZan).performClick();
        assertTrue("liked", Host.waitFor(() -> "1".equals(rowText(posts, 0, R.id.tvZanNums)), 5000));
        // favourites
        ListView followed = list(open(centre.getView().findViewById(R.id.rlShengbo), MyAttentionActivity.class));
        assertEquals(theirs.content, rowText(followed, 0, R.id.tvContent));
        // Row 1 is the linked topic; its link area starts a screen whose goUrl extra must be that
        // topic's shareURL.
        followed.getAdapter().getView(1, null, followed).findViewById(R.id.rlUri).performClick();
        assertEquals("http://shop.example/t/1", Host.nextStarted().getStringExtra("goUrl"));
        // another's posts, from their profile's album row
        Activity profile = Host.start(new Intent(Host.app(), OtherInfoDetailActivity.class).putExtra(OtherInfoDetailActivity.CUSTOMER_ID, other.id));
        ListView others = list(openWhenReady(profile.findViewById(R.id.rlPhotoAlbum), OthersPublishActivity.class));
        assertEquals(theirs.content, rowText(others, 0, R.id.tvContent));
        // my replies (nothing in the app opens this screen)
        ListView replies = list(Host.start(MyReplyActivity.class));
        // Reply rows show the reply with a "回复：" prefix and the replied post's content; a click
        // opens the idle detail with that post's id.
        assertEquals("回复：还在吗？", rowText(replies, 0, R.id.tvContent));
        assertEquals(bike.content, rowText(replies, 0, R.id.tvReply));
        clickItem(replies, 0);
        Intent detail = Host.nextStarted();
        assertEquals(IdleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bike.id, detail.getStringExtra("idle_id"));
    }

    @Test
    public void e8MyCommunityHotCommunitiesMembersMerchantsAndGroups() throws Exception {
        String place = "帮帮苑";
        Store.Customer me = customer("小杨", place), shop = customer("帮帮小卖部", place);
        // Four more customers join the same community, six with the two above, which is the member
        // count checked on the community screen.
        for (String nick : new String[] {"小朱", "小秦", "小尤", "小许"}) {
            customer(nick, place);
        }
        Store s = Host.servers().store();
        synchronized (s) {
            // Marking the shop's type "1" is what lists it among the community's merchants on the
            // community tab.
            shop.type = "1";
            // Creates the group with this customer as its owner and adds them as a member, so it
            // appears in their group list.
            s.addMember(s.newGroup("读书帮", Store.NEIGHBOUR_GROUP, me.id, me.communityId, "一起读书").id, me.id);
        }
        // IM has to be logged in before the new-neighbour notice is sent near the end of this
        // test.
        MyCenterFragment centre = myCentreOnline(me);
        MyCommunityActivity mine = open(centre.getView().findViewById(R.id.rlCommunity), MyCommunityActivity.class);
        assertTrue(Host.waitFor(() -> place.equals(text(mine, R.id.tvCommunityName)), 5000));
        // The count text is compared after turning non-breaking spaces into plain spaces.
        assertEquals("小区成员  6人", text(mine, R.id.tvMemberNum).replace('\u00a0', ' '));
        // four faces and "more", which lists the neighbours
        GridView faces = mine.findViewById(R.id.gvImages);
        // The face grid is expected to hold four faces plus a "more" cell at position 4, and the
        // member list it opens to show 5 rows.
        assertEquals(5, faces.getAdapter().getCount());
        ListView members = list(open(faces.getAdapter().getView(4, null, faces).findViewById(R.id.photo), CommunityMemberListActivity.class));
        assertEquals(5, rows(members));
        ListView hot = list(open(mine.findViewById(R.id.rlHotCommunity), HotCommunityActivity.class));
        assertTrue(rowText(hot, 0, R.id.tvCommunityName).length() > 0);
        // my groups ("帮")
        ListView groups = list(open(centre.getView().findViewById(R.id.rlAssociationGroup), AssociationGroupActivity.class));
        assertEquals("读书帮", rowText(groups, 0, R.id.tvContent));
        // merchants of my community, from the community tab
        Activity main = centre.getActivity();
        // The merchant entry is on the community tab, so that tab is selected and the main thread
        // run before the view is clicked.
        main.findViewById(R.id.ll_tab3).performClick();
        Host.idle();
        ListView shops = list(open(main.findViewById(R.id.rela_fjxz), CommunityMemberListActivity.class));
        assertEquals(shop.nickName, rowText(shops, 0, R.id.name));
        // a new neighbour's notice, then the new-neighbour list (nothing in the app opens it)
        Store.Customer newcomer = customer("小何", place);
        newNeighbourNotice(newcomer, me);
        // The app keeps the notice as a recent message of type 204; opening the new-neighbour list
        // shows the newcomer and resets that entry's count to 0.
        assertTrue("notice kept", Host.waitFor(() -> RecentManager.getInstance().findRecentMessageByType("204") != null, 5000));
        NewMemberListActivity fresh = Host.start(NewMemberListActivity.class);
        ListView lv = fresh.findViewById(R.id.lv);
        assertEquals(newcomer.nickName, rowText(lv, 0, R.id.name));
        assertEquals(0, RecentManager.getInstance().findRecentMessageByType("204").count);
    }

    @Test
    public void e9GoldHistoryAndExchanges() {
        Store.Customer me = customer("小吕");
        // With 300 gold the exchanges below are traced: 300 - 50 = 250, then 250 - 2 × 20 = 210,
        // then 210 - 100 = 110.
        gold(me, 300, "新手奖励300金币");
        myCentre(me);
        // nothing in the app opens the wallet of gold and vouchers
        WalletActivity wallet = Host.start(WalletActivity.class);
        MyGoldActivity history = open(wallet.findViewById(R.id.rl_Gold), MyGoldActivity.class);
        ListView records = list(history);
        assertTrue(rowText(records, 0, R.id.tvGoldInfo).endsWith("新手奖励300金币"));
        assertEquals("300", text(history, R.id.tvTotalGoldNum));
        // one 5-yuan voucher for 50 gold
        history.findViewById(R.id.tv_convert).performClick();
        // The exchange dialog's first button opens the voucher screen, which must list two offers;
        // its OK button buys the first one, a 5-yuan voucher.
        ConvertGiftActivity2 vouchers = open(latestDialog(ExchangeDialog.class).findViewById(R.id.man), ConvertGiftActivity2.class);
        GridView offers = vouchers.findViewById(R.id.gv);
        assertTrue(Host.waitFor(() -> offers.getAdapter().getCount() == 2, 5000));
        vouchers.findViewById(R.id.tvOk).performClick();
        assertTrue(Host.waitFor(() -> "我的金币：250".equals(text(vouchers, R.id.tvGoldTotal)), 5000));
        assertEquals(250, me.gold);
        // The history screen below also shows 250, so it refreshes its total after the exchange
        // made on the screen above it.
        assertEquals("250", text(history, R.id.tvTotalGoldNum));
        // two draws for 20 gold each
        history.findViewById(R.id.tv_convert).performClick();
        ConvertSharkActivity draws = open(latestDialog(ExchangeDialog.class).findViewById(R.id.woman), ConvertSharkActivity.class);
        assertTrue(Host.waitFor(() -> "20金币兑换一次礼券抽奖".equals(text(draws, R.id.tvGoldNum)), 5000));
        ((EditText) draws.findViewById(R.id.number)).setText("2");
        draws.findViewById(R.id.convert).performClick();
        latestDialog(AffirmDialog.class).findViewById(R.id.ok).performClick();
        // the server changes draws and gold in one locked step: read them under its lock
        assertTrue(Host.waitFor(() -> {
            synchronized (Host.servers().store()) {
                return me.draws == 2;
            }
        }, 5000));
        assertEquals(210, me.gold);
        // the other voucher screen (nothing opens it): a 10-yuan voucher for 100 gold
        ListView offers2 = list(Host.start(ConvertGiftActivity.class));
        assertEquals("100 金币兑换 10元礼券", rowText(offers2, 1, R.id.config));
        offers2.getAdapter().getView(1, null, offers2).findViewById(R.id.convert).performClick();
        latestDialog(AffirmDialog.class).findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> me.gold == 110, 5000));
    }

    @Test
    public void e10VouchersScratchShakeLotteryWinnersAndRecords() throws Exception {
        Store.Customer me = customer("小孔");
        Store.Gift voucher;
        synchronized (Host.servers().store()) {
            // Seeds one voucher for this customer and two draws under the lock; the shake below
            // uses one draw and the lottery the other.
            voucher = Host.servers().store().newGift(me.id, "5", 30);
            me.draws = 2;
        }
        myCentre(me);
        WalletActivity wallet = Host.start(WalletActivity.class);
        // scratch card: a finger across the card reveals the password
        MyGiftActivity mine = open(wallet.findViewById(R.id.coupon), MyGiftActivity.class);
        ListView cards = list(mine);
        assertEquals("序号：" + voucher.serialNumber, rowText(cards, 0, R.id.tvSerialNumber));
        // The scratch card is taken from a fresh row view; a swipe at y 50 across it makes the
        // server mark the voucher scratched with "1".
        GuaGuaKa2 card = cards.getAdapter().getView(0, null, cards).findViewById(R.id.ggk);
        swipe(card, 50);
        assertTrue("scratched", Host.waitFor(() -> "1".equals(voucher.scratchFlag), 5000));
        // shake: the phone's accelerometer reports a shake, and one draw wins a voucher
        RockActivity rock = shake();
        // The shake screen acts after a delay, so the clock is moved on 3 seconds; it then
        // finishes, with one draw left and a toast about the voucher won.
        Host.advance(3000);
        assertTrue("won", Host.waitFor(rock::isFinishing, 5000));
        assertEquals(1, me.draws);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜你，摇到礼券"));
        // the lottery page: the page's script draws and tells the app
        MthGiftActivity2 lottery = open(wallet.findViewById(R.id.lottery), MthGiftActivity2.class);
        WebView web = lottery.getWebView();
        // The lottery page is HTML passed to loadDataWithBaseURL, and the remaining draw count
        // shown in it must be 1.
        assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("剩余抽奖次数：<b id=\"draws\">1</b>"));
        // Reporting full progress must hide the page's progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, lottery.findViewById(R.id.pb).getVisibility());
        // a link in the page goes to the phone's browser, and the page does not load it as well
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/rules"));
        // The shadow WebView does not run the page's script, so the draw request is pulled out of
        // the page text: group 1 is the URL from open('POST',...) and group 2 the body given to
        // x.send.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("open\\('POST','([^']+)'.*x.send\\('([^']+)'\\)").matcher(page);
        assertTrue(m.find());
        // Sending that request as the script would must get returnCode 1000 and use the last draw.
        assertTrue(httpPost(m.group(1), m.group(2)).contains("\"returnCode\":\"1000\""));
        assertEquals(0, me.draws);
        // Calls the bridge as the page would after a win; the gift dialog must show.
        script(web, "winReward");
        assertTrue(latestDialog(MthGiftDialog.class).isShowing());
        // winners and my records, from the page's links
        script(web, "goAwardList");
        ListView winners = list(Host.follow(3000));
        assertEquals(me.nickName, rowText(winners, 0, R.id.tvNickName));
        script(web, "goAwardRecord");
        // Three record rows are expected after the seeded voucher and two wins, with the seeded
        // voucher in the last row.
        ListView records = list(Host.follow(3000));
        assertEquals(3, rows(records));
        assertEquals("序号：" + voucher.serialNumber, rowText(records, 2, R.id.tvSerialNumber));
    }

    @Test
    public void e11IdleItemsMineDetailRepliesAndSearch() {
        Store.Customer me = customer("小曹"), buyer = customer("小严");
        // One idle item each; only the other customer's title contains the search word used at the
        // end.
        Store.Post shelf = idle(me, "旧书架"), desk = idle(buyer, "旧书桌");
        reply(buyer, shelf, "多少钱？", Store.now());
        myCentre(me);
        // my idle items (nothing in the app opens this screen), and one's detail
        MyIdleActivity idles = Host.start(MyIdleActivity.class);
        ListView mine = list(idles);
        assertEquals(shelf.title, rowText(mine, 0, R.id.tvTitle));
        // Opening the row starts the idle detail screen, which loads the title and then the
        // replies, the buyer's question among them.
        clickItem(mine, 0);
        IdleDetailActivity detail = (IdleDetailActivity) Host.follow(3000);
        assertTrue(Host.waitFor(() -> shelf.title.equals(text(detail, R.id.tvIdleTitle)), 5000));
        ListView replies = list(detail);
        assertTrue(rowText(replies, 0, R.id.tvContent).contains("多少钱？"));
        // answer the buyer's reply
        clickItem(replies, 0);
        ((EditText) detail.findViewById(R.id.etInputContent)).setText("八十元");
        detail.findViewById(R.id.tvSend).performClick();
        Store s = Host.servers().store();
        assertTrue(Host.waitFor(() -> rows(replies) == 2, 5000));
        Store.Reply answer = s.replies.get(s.replies.size() - 1);
        assertEquals("八十元", answer.content);
        assertEquals(buyer.id, answer.replyCustomerId);
        // delete it from my list: swipe menu "删除", then confirm
        ViewGroup row = (ViewGroup) mine.getAdapter().getView(0, null, mine);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        latestDialog(DeleteDialog.class).findViewById(R.id.tvOk).performClick();
        assertTrue(Host.waitFor(() -> shelf.deleted, 5000));
        // search the idle items for sale (nothing opens this screen)
        SearchIdleActivity search = Host.start(new Intent(Host.app(), SearchIdleActivity.class).putExtra("idle_type", "1"));
        ((EditText) search.findViewById(R.id.etSearch)).setText("书桌");
        search.findViewById(R.id.llSearch).performClick();
        ListView found = list(search);
        assertEquals(1, rows(found));
        assertEquals(desk.title, rowText(found, 0, R.id.tvTitle));
    }

    @Test
    public void e12InviteFriendsInviteRecordsAndShareTheApp() {
        Store.Customer me = customer("小华"), friend = customer("小金");
        synchronized (Host.servers().store()) {
            // One invite record by this customer; channel "3" and gold "10" are rendered in the
            // invite record row checked below.
            Store.Invite invite = new Store.Invite();
            invite.inviterId = me.id;
            invite.inviteeId = friend.id;
            invite.channel = "3";
            invite.gold = "10";
            invite.time = "2024-05-06 09:30:00";
            Host.servers().store().invites.add(invite);
        }
        MyCenterFragment centre = myCentre(me);
        // share the app from my centre
        centre.getView().findViewById(R.id.rlshared).performClick();
        assertTrue(shares().get(0).contains("url=http://a.app.qq.com/o/simple.jsp?pkgname=com.solvotec.mth"));
        // invite friends (nothing in the app opens this screen) and its records
        InviteFriendActivity invite = Host.start(InviteFriendActivity.class);
        // The count "1人" comes from the one seeded invite, and the invite button logs the second
        // share.
        assertEquals("成功邀请好友 1人", text(invite, R.id.success));
        invite.findViewById(R.id.btn_invitation).performClick();
        assertEquals(2, shares().size());
        ListView records = list(open(invite.findViewById(R.id.tv_right1), InviteRecordActivity.class));
        assertEquals("通过QQ好友 成功邀请好友 " + friend.nickName, rowText(records, 0, R.id.title));
        // Only the date part of the invite's time is shown, and whitespace in the gold text is
        // collapsed before comparing.
        assertEquals("2024-05-06", rowText(records, 0, R.id.time));
        assertEquals("获得 10 金币", rowText(records, 0, R.id.content).replaceAll("\\s+", " "));
    }

    @Test
    public void e13Settings() throws Exception {
        Store.Customer me = customer("小魏"), pulled = customer("小陶"), shielded = customer("小姜");
        Store s = Host.servers().store();
        synchronized (s) {
            // A friend record with status "1" is expected in the black list, and the shielded
            // customer is added to this customer's shield set.
            Store.Friend f = new Store.Friend();
            f.id = s.newId();
            f.ownerId = me.id;
            f.friendId = pulled.id;
            f.status = "1";
            f.createdTime = Store.now();
            s.friends.add(f);
            s.shieldsOf(me.id).add(shielded.id);
        }
        MyCenterFragment centre = myCentre(me);
        SettingActivity settings = open(centre.getView().findViewById(R.id.rlSet), SettingActivity.class);
        // Each settings row is opened in turn: notification settings by title, and agreement and
        // privacy by the HTML they load.
        assertEquals("通知设置", ((TextView) open(settings.findViewById(R.id.rlNotifySet), NotificationSettingActivity.class)
                .findViewById(R.id.tv_title)).getText().toString());
        assertTrue(webPage(open(settings.findViewById(R.id.rlUserAgreement), UserAgreementActivity.class)).contains("用户注册协议"));
        assertTrue(webPage(open(settings.findViewById(R.id.rlPrivacyStrategy), PrivacyPolicyActivity.class)).length() > 0);
        ListView topics = list(open(settings.findViewById(R.id.rlHelp), HelpActivity.class));
        clickItem(topics, 0);
        // The first help topic opens a web screen whose HTML must contain the expected instruction
        // text.
        assertTrue(webPage(Host.follow(3000)).contains("点击右上角"));
        AboutUsActivity about = open(settings.findViewById(R.id.rlAbout), AboutUsActivity.class);
        // The about screen must show the app name followed by the installed package's version
        // name.
        assertEquals("熟么" + Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName,
                text(about, R.id.tvVersion));
        // black list: friends I pulled back
        BlackListActivity black = open(settings.findViewById(R.id.rel_black_friend), BlackListActivity.class);
        ListView pulledBack = black.findViewById(R.id.list_fiend);
        assertTrue(Host.waitFor(() -> pulledBack.getAdapter().getCount() == 1, 5000));
        assertEquals(pulled.nickName, rowText(pulledBack, 0, R.id.txt_friend));
        // shield list: a tap lets the customer's posts through again, a second blocks them again
        ListView shields = list(open(settings.findViewById(R.id.rlshield), ShieldListActivity.class));
        // The screen loads its list twice, so it is settled before the checkbox is taken;
        // otherwise a later reload could replace the rows under the test.
        Host.settle(5000); // the screen loads its list on create and again on resume
        CheckBox block = shields.getAdapter().getView(0, null, shields).findViewById(R.id.isReceiver);
        // Each tap flips the shield on the server: the first lets the customer's posts through,
        // the second blocks them again.
        block.performClick();
        assertTrue(Host.waitFor(() -> !s.shieldsOf(me.id).contains(shielded.id), 5000));
        block.performClick();
        assertTrue(Host.waitFor(() -> s.shieldsOf(me.id).contains(shielded.id), 5000));
        // feedback
        int sent = s.feedbacks.size();
        AdviceFeedBackActivity feedback = open(settings.findViewById(R.id.rlFeedback), AdviceFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("小区路灯坏了");
        feedback.findViewById(R.id.tv_right1).performClick();
        assertTrue(Host.waitFor(feedback::isFinishing, 5000));
        assertEquals(sent + 1, s.feedbacks.size());
        assertEquals("小区路灯坏了", s.feedbacks.get(sent).get("content"));
        assertEquals(me.id, s.feedbacks.get(sent).get("customerId"));
        // two screens nothing opens
        assertEquals("通知设置", text(Host.start(NotifySettingActivity.class), R.id.tv_title));
        Host.start(FeedBackActivity.class);
        // log out, back to the login screen
        settings.findViewById(R.id.btnLogOut).performClick();
        assertTrue(Host.follow(5000) instanceof LoginActivity);
        assertTrue(s.customerOfSession(SettingUtils.getSessionId()) == null);
    }
}
