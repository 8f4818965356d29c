/*
 * Walks each start and account job end to end through the app's own screens: splash and guide,
 * login by phone, as guest and by partner account, registration with avatar and profile, password
 * reset, and the main screen's tabs and logout. The static helpers here are shared with
 * StartAccountRulesTest: customer and freePhone set up accounts, fillRegister and fillMeans fill
 * whole screens, sms reads the code the server sent, and stopCountdown follows every code request
 * so its timer cannot fire into later tests. Because Robolectric only records started activities,
 * tests follow or start the recorded intents and hand results back with receiveResult.
 */
package com.solvotec.mth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solvotec.mth.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.mth.dialog.LoadingDialog;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.ui.AdvertisActivity;
import com.solvotec.mth.ui.CheckPhoneActivity;
import com.solvotec.mth.ui.CheckPinActivity;
import com.solvotec.mth.ui.FindPasswordActivity;
import com.solvotec.mth.ui.GuideActivity;
import com.solvotec.mth.ui.LocationCommunityActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.MeansActivity;
import com.solvotec.mth.ui.MthAccountLoginActivity;
import com.solvotec.mth.ui.RegisterPhoneActivity;
import com.solvotec.mth.ui.SplashActivity;
import com.solvotec.mth.ui.chat.ChatFragment;
import com.solvotec.mth.ui.chat.FriendFragment;
import com.solvotec.mth.ui.community.CommunityFragmnet;
import com.solvotec.mth.ui.community.NeighborCircleActivity;
import com.solvotec.mth.ui.me.MyCenterFragment;
import com.solvotec.mth.ui.me.SettingActivity;
import com.solvotec.mth.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import replacement.api.Store;

/** Jobs A1-A7 (start and account), each from its start through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountTest {
    /** A new customer of the store with a phone of this area (1391xxxxxxx), password 123456. */
    static Store.Customer customer() {
        // Created and named while holding the store's lock, as other store changes in these tests
        // are; every such customer lives in the same community, and the id suffix keeps nicknames
        // distinct.
        synchronized (Peer.store()) {
            Store.Customer c = Peer.customer(freePhone(), "", Peer.community("桃源居", "深圳市", "宝安区前进二路桃源居", "113.8894", "22.5823"));
            c.nickName = "邻居" + c.id;
            return c;
        }
    }

    /** The dialog of this class that is showing (the login's reward dialog may show over it). */
    static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first matching dialog that is still showing, so a dismissed one of the same
        // class is skipped; null when none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    static String sms(String phone) {
        // Waits up to 5 s for a code sent to this phone, then reads it again; if none arrived the
        // result is null.
        Host.waitFor(() -> Host.servers().lastSmsCode(phone) != null, 5000);
        return Host.servers().lastSmsCode(phone);
    }

    /** Taps a tab of the main screen and answers the fragment it shows. */
    static Fragment tab(MainTabActivity main, int index) {
        // The index chooses the tab view: 0 to 3 map to ll_tab1 to ll_tab4, and any other index
        // throws ArrayIndexOutOfBoundsException.
        main.findViewById(new int[] {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4}[index]).performClick();
        // Lets the work posted by the click run before looking for the fragment.
        Host.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The shown fragment is the first added one whose user-visible hint is set; null if
            // none is.
            if (f.isAdded() && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Ends the 30 s resend countdown of a code screen (its own Timer thread), which would otherwise
     * post into the tests that follow.
     */
    static void stopCountdown(Activity a) {
        try {
            // getDeclaredField looks only at the activity's own class, so the field must be
            // declared there; a missing field ends as IllegalStateException.
            Field f = a.getClass().getDeclaredField("timer");
            f.setAccessible(true);
            // The field is polled for up to 5 s because it only becomes non-null after the code
            // has been asked for.
            assertTrue(Host.waitFor(() -> {
                try {
                    return f.get(a) != null;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, 5000));
            ((Timer) f.get(a)).cancel();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RegisterPhoneActivity: phone, password, agreement and a code (null: the one the server sends
     * when asked); then 注册.
     */
    static void fillRegister(Activity reg, String phone, String password, String code, boolean agree) {
        type(reg, R.id.etPhone, phone);
        type(reg, R.id.etPassword, password);
        if (code == null) {
            // The countdown is stopped after the request because its timer exists only from then
            // on.
            reg.findViewById(R.id.tvGetPhoneCode).performClick();
            code = sms(phone);
            stopCountdown(reg);
        }
        type(reg, R.id.etPhoneCode, code);
        ((CheckBox) reg.findViewById(R.id.cbUserAgreement)).setChecked(agree);
        reg.findViewById(R.id.btnRegister).performClick();
    }

    /** MeansActivity: nickname, 女, birthday 1990-03-12 from the date picker; then 完成. */
    static void fillMeans(Activity means, String nick) {
        type(means, R.id.etNikename, nick);
        means.findViewById(R.id.radioWoman).performClick();
        means.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March and the screen must show 1990-03-12.
        dp.updateDate(1990, 2, 12);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's callback update the field before it is read.
        Host.idle();
        assertEquals("1990-03-12", ((TextView) means.findViewById(R.id.tv_birthday)).getText().toString());
        means.findViewById(R.id.enter).performClick();
    }

    /** The intent of this action that the app asked to start (passing over others). */
    static Intent startedFor(String action) {
        Intent i;
        // Empty loop body: intents of other actions are read and dropped until one matches; if
        // they run out, i is null and the assertion fails.
        while ((i = Host.nextStarted()) != null && !action.equals(i.getAction())) {
        }
        assertNotNull(i);
        return i;
    }

    /** A 300x300 picture written as a JPEG file at the path. */
    static Bitmap picture(String path) {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        File f = new File(path);
        // Creates missing directories first, since camera and crop outputs may point into folders
        // that do not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The bitmap is returned so the crop result can carry it as its data extra.
        return b;
    }

    static int status(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Error statuses such as 404 come back as codes; only a failure to connect or read
            // gives -1.
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (IOException e) {
            return -1;
        }
    }

    static String freePhone() {
        // Phones start with 1391, the area the customer helper promises.
        return Peer.freePhone("1391");
    }

    @Test
    public void a1StartThroughSplashGuideAndAdvertis() {
        Host.servers();
        // With no login the splash leads to the guide and then the login screen; after a login the
        // same splash leads to the advertisement instead.
        Host.start(SplashActivity.class);
        Host.advance(3100);
        Activity guide = Host.follow(2000);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.tvStart).performClick();
        assertTrue(Host.follow(2000) instanceof LoginActivity);

        Store.Customer c = customer();
        assertTrue(Host.login(c.phone, "123456") instanceof MainTabActivity);
        Host.start(SplashActivity.class);
        Host.advance(3100);
        Activity ad = Host.follow(2000);
        assertTrue(ad instanceof AdvertisActivity);
        // the picture of the day of the week (Beijing time)
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // Indexed by DAY_OF_WEEK minus 1: Sunday is 1 and gives index 0, Saturday is 7 and gives
        // 6.
        int[] byDay = {R.drawable.sunday, R.drawable.monday, R.drawable.tuesday, R.drawable.wednesday,
                R.drawable.thursday, R.drawable.friday, R.drawable.saturday};
        ImageView iv = ad.findViewById(R.id.ivStart);
        // Compares the resource the shown drawable was created from.
        assertEquals(byDay[now.get(Calendar.DAY_OF_WEEK) - 1], shadowOf(iv.getDrawable()).getCreatedFromResId());
        Host.advance(3100);
        assertTrue(Host.follow(5000) instanceof MainTabActivity);
    }

    @Test
    public void a2LoginByPhoneAndPassword() {
        Store.Customer c = customer();
        Activity main = Host.login(c.phone, "123456");
        assertTrue(main instanceof MainTabActivity);
        // Both the stored customer id and the server's session map must point at this customer.
        assertEquals(c.id, SettingUtils.getCustomerId());
        assertEquals(c.id, Host.servers().customerOfSession(SettingUtils.getSessionId()));
        assertTrue(LoginManager.hasLogin());
    }

    @Test
    public void a3GuestLogin() {
        Host.servers();
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.touristLogin).performClick();
        MainTabActivity main = (MainTabActivity) Host.follow(10000);
        assertNotNull(main);
        // The guest login stores the fixed customer id 100616.
        assertEquals("100616", SettingUtils.getCustomerId());
        // adding a friend (chat) is closed
        Fragment friends = tab(main, 1);
        assertTrue(friends instanceof FriendFragment);
        friends.getView().findViewById(R.id.llRightMargin).performClick();
        Dialog d = shown(TouristDialog.class);
        assertNotNull(d);
        // The dialog's second button leads to the login screen.
        d.findViewById(R.id.tvBtn2).performClick();
        assertTrue(Host.follow(2000) instanceof LoginActivity);
        // posting is closed
        NeighborCircleActivity circle = Host.start(NeighborCircleActivity.class);
        circle.findViewById(R.id.publishBtn).performClick();
        assertNotNull(shown(TouristDialog.class));
        // Posting as a guest only shows the dialog: nothing is asked to start.
        assertEquals(null, Host.nextStarted());
        Host.close(circle);
        // my page offers only registration and login, and each button shown acts
        assertEquals(Arrays.asList("RegisterPhoneActivity", "LoginActivity"), tapEachButton(main, tab(main, 3).getView()));
    }

    /** Touches each button the view shows, as a finger does, and gives the screens they open. */
    static List<String> tapEachButton(Activity a, View root) {
        List<String> opened = new ArrayList<>();
        // An invisible view is skipped together with all its children.
        if (root.getVisibility() != View.VISIBLE) {
            return opened;
        }
        if (root instanceof Button) {
            // Pressed with a down and an up touch, not performClick, so the path a finger takes is
            // what gets checked.
            ChatJobsTest.touch(a, root, MotionEvent.ACTION_DOWN);
            ChatJobsTest.touch(a, root, MotionEvent.ACTION_UP);
            Intent next = Host.nextStarted();
            // Every visible button must start something; the message names the one that did not.
            assertNotNull(((Button) root).getText() + " acts", next);
            // The regex drops everything up to the last dot, so .ui.LoginActivity gives
            // LoginActivity.
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Depth-first over children, so names come in view-tree order; a Button is not a
        // ViewGroup, so the recursion ends there.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            opened.addAll(tapEachButton(a, ((ViewGroup) root).getChildAt(i)));
        }
        return opened;
    }

    @Test
    public void a4PartnerAccountBindsBySmsThenLogsIn() {
        // Two customers: the partner account lists the second one's phone, to show that the phone
        // typed on the check screen wins.
        Store.Customer c = customer(), partnersPhone = customer();
        Store s = Host.servers().store();
        Store.MthAccount a = new Store.MthAccount();
        synchronized (s) {
            a.mthUserID = "M" + c.id;
            a.mthUser = "mth_" + c.id;
            a.mobile = partnersPhone.phone;
            a.password = Store.md5("778899");
            s.mthAccounts.add(a);
        }
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.tvMthLogin).performClick();
        Activity mth = Host.follow(2000);
        assertTrue(mth instanceof MthAccountLoginActivity);
        type(mth, R.id.etAccount, a.mthUser);
        type(mth, R.id.etPassword, "778899");
        mth.findViewById(R.id.btnLogin).performClick();
        Activity check = Host.follow(5000);
        assertTrue(check instanceof CheckPhoneActivity);
        // The check screen is prefilled with the partner account's phone.
        assertEquals(partnersPhone.phone, ((EditText) check.findViewById(R.id.edtPhone)).getText().toString());
        // the phone typed here gets the code and is bound, not the one the partner account gave
        type(check, R.id.edtPhone, c.phone);
        check.findViewById(R.id.btnNext).performClick();
        Activity pin = Host.follow(5000);
        assertTrue(pin instanceof CheckPinActivity);
        pin.findViewById(R.id.tvGetPhoneCode).performClick();
        type(pin, R.id.etPin, sms(c.phone));
        stopCountdown(pin);
        pin.findViewById(R.id.btnCommit).performClick();
        assertTrue(Host.follow(8000) instanceof MainTabActivity);
        // Only the customer whose phone was typed is bound; the other keeps an empty partner id.
        assertEquals(a.mthUserID, c.mthUserID);
        assertEquals("", partnersPhone.mthUserID);
        assertEquals(c.id, SettingUtils.getCustomerId());
        assertTrue(LoginManager.hasLogin());

        // bound now: the partner login goes straight to the main screen
        mth = Host.start(MthAccountLoginActivity.class);
        type(mth, R.id.etAccount, a.mthUser);
        type(mth, R.id.etPassword, "778899");
        mth.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.follow(8000) instanceof MainTabActivity);
        // The new session and the stored phone both belong to the bound customer.
        assertEquals(c.id, Host.servers().customerOfSession(SettingUtils.getSessionId()));
        assertEquals(c.phone, SettingUtils.getUserPhone());
        assertTrue(LoginManager.hasLogin());
    }

    @Test
    public void a5RegisterToMainScreen() {
        Host.servers();
        String phone = freePhone();
        LoginActivity login = Host.start(LoginActivity.class);
        // Registration is reached through the no-account link.
        login.findViewById(R.id.tvNoAccount).performClick();
        Activity reg = Host.follow(2000);
        assertTrue(reg instanceof RegisterPhoneActivity);
        fillRegister(reg, phone, "abc12345", null, true);
        LocationCommunityActivity loc = (LocationCommunityActivity) Host.follow(5000);
        assertNotNull(loc);
        ListView lv = loc.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() > 0, 5000));
        // The first community's name is read from its row so the test can check later that it was
        // stored for the new customer.
        String community = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.xqm)).getText().toString();
        lv.performItemClick(null, 0, 0);
        Activity means = Host.follow(2000);
        assertTrue(means instanceof MeansActivity);
        // the avatar: a camera picture, cropped (the host writes both files, as those apps would)
        Host.mediaStore();
        means.findViewById(R.id.means_hean_relat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        Intent camera = startedFor(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result carries no data intent; the picture exists only as the file at the
        // output the app named.
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(means).receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera the app asks for a crop, whose result carries the cropped bitmap in the
        // data extra.
        Intent crop = startedFor("com.android.camera.action.CROP");
        Bitmap cropped = picture(((Uri) crop.getParcelableExtra("output")).getPath());
        shadowOf(means).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        fillMeans(means, "小李");
        assertTrue(Host.follow(10000) instanceof MainTabActivity);
        Store s = Host.servers().store();
        synchronized (s) {
            Store.Customer c = s.byPhone(phone);
            assertEquals("小李", c.nickName);
            // Choosing the woman button is stored as gender 0.
            assertEquals("0", c.gender);
            assertEquals("1990-03-12", c.birthDay);
            assertEquals(community, s.communityOf(c).name);
            assertEquals(Store.md5("abc12345"), c.password);
        }
        assertTrue(LoginManager.hasLogin());
        String icon = "http://127.0.0.1:18080/oss/oss-mth-2/shume-prod-user-icon/" + SettingUtils.getCustomerId();
        // Polls the icon's address under the customer id until it answers 200, which shows the
        // avatar was uploaded.
        assertTrue(Host.waitFor(() -> status(icon) == 200, 5000));
    }

    @Test
    public void a6ResetPasswordBySms() {
        Store.Customer c = customer();
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.tvForgetPass).performClick();
        Activity find = Host.follow(2000);
        assertTrue(find instanceof FindPasswordActivity);
        type(find, R.id.etPhone, c.phone);
        find.findViewById(R.id.tvGetPhoneCode).performClick();
        // The code is the one the server sent to this phone.
        type(find, R.id.etPin, sms(c.phone));
        stopCountdown(find);
        type(find, R.id.etNewPass, "newpass1");
        find.findViewById(R.id.tvComplete).performClick();
        // back on the login screen that opened it, which logs in once to one main screen
        assertTrue(Host.waitFor(find::isFinishing, 5000));
        // Finishing the reset starts nothing, so the user is back on the login screen that opened
        // it.
        assertNull(Host.nextStarted());
        type(login, R.id.etPhone, c.phone);
        type(login, R.id.etPassword, "newpass1");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.follow(15000) instanceof MainTabActivity);
        // A second follow finding nothing shows the single login opened only one main screen.
        assertNull(Host.follow(2000));
    }

    @Test
    public void a7MainScreenTabsImGroupsAndLogout() {
        Store.Customer c = customer();
        MainTabActivity main = (MainTabActivity) Host.login(c.phone, "123456");
        assertNotNull(main);
        // Tab indexes 0 to 3 give the chat, friend, community and my-center fragments in that
        // order.
        assertTrue(tab(main, 0) instanceof ChatFragment);
        assertTrue(tab(main, 1) instanceof FriendFragment);
        assertTrue(tab(main, 2) instanceof CommunityFragmnet);
        assertTrue(tab(main, 3) instanceof MyCenterFragment);
        // IM login: on NETTY_LOGIN_SUCCESS the device id goes to the server
        assertTrue(Host.waitFor(() -> !c.deviceNumber.isEmpty(), 8000));
        // the group list was refreshed
        assertTrue(Host.waitFor(() -> GroupManager.getInstance().findGroupByList() != null
                && GroupManager.getInstance().findGroupByList().size() >= 2, 8000));
        // and its "正在刷新" dialog closed
        assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()), 5000));

        // Logout asks for the login screen, clears the login and finishes the main screen as well.
        SettingActivity setting = Host.start(SettingActivity.class);
        setting.findViewById(R.id.btnLogOut).performClick();
        assertTrue(Host.follow(5000) instanceof LoginActivity);
        assertFalse(LoginManager.hasLogin());
        assertTrue(main.isFinishing());
    }
}
