/*
 * Drives the app's start and account screens under Robolectric against the local test servers,
 * checking the error paths and rules beneath login, partner login, registration, community choice,
 * password reset, upgrade and exit. Each test builds its data in Host.servers().store() while
 * holding the store's lock, starts screens with Host.start, and reads results through toasts,
 * started intents and the store. Intents the app asks to start collect in a queue that started()
 * drains, so each lookup consumes what it reads past. Results between screens are handed back by
 * hand with receiveResult, innermost screen first.
 */
package com.solvotec.mth;

import static com.solvotec.mth.StartAccountTest.customer;
import static com.solvotec.mth.StartAccountTest.fillMeans;
import static com.solvotec.mth.StartAccountTest.fillRegister;
import static com.solvotec.mth.StartAccountTest.freePhone;
import static com.solvotec.mth.StartAccountTest.shown;
import static com.solvotec.mth.StartAccountTest.sms;
import static com.solvotec.mth.StartAccountTest.stopCountdown;
import static com.solvotec.mth.Host.toast;
import static com.solvotec.mth.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.dialog.CheckUpdateDialog;
import com.solvotec.mth.dialog.UpdatingDialog;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.UpgradeManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.AddCommunityActivity;
import com.solvotec.mth.ui.CheckPhoneActivity;
import com.solvotec.mth.ui.CommunityMapActivity;
import com.solvotec.mth.ui.FindPasswordActivity;
import com.solvotec.mth.ui.LocationCommunityActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.MeansActivity;
import com.solvotec.mth.ui.MthAccountLoginActivity;
import com.solvotec.mth.ui.RegisterPhoneActivity;
import com.solvotec.mth.ui.SearchLoactionActivity;
import com.solvotec.mth.ui.me.SettingActivity;
import com.solvotec.mth.ui.WriteNickNameActivity;
import com.solvotec.mth.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import replacement.api.HttpIo;
import replacement.api.Store;

/** The rules and error paths that the start and account jobs (A1-A7) rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountRulesTest {
    /**
     * Passes the comparison to Host.waitFor with a limit of 5000, so the test moves on once the
     * latest toast shows exactly this text, and gets false if it never does.
     */
    static boolean toastIs(String text) {
        return Host.waitFor(() -> text.equals(toast()), 5000);
    }

    /** Whether the app asked to start an activity of this class (among all it asked for since the last look). */
    static Intent started(Class<?> type) {
        // Every intent taken here is removed from the queue, including those for other classes, so
        // a later call cannot find an intent this call has already read past. When the queue
        // empties without a match the result is null.
        Intent i;
        while ((i = Host.nextStarted()) != null) {
            // Implicit intents have no component and are skipped rather than dereferenced.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** A request of the app's own client; answers land in got: {state, data}. */
    static Object[] userInfoRequest() {
        // Slot 1 holds the answer's data and slot 0 holds the state, or -1 when the client reports
        // an error; slot 0 stays null until an answer arrives.
        Object[] got = new Object[2];
        new MthHttpClient(new MthHttpResponseListener() {
            public void loadStart() {
            }

            public void loadSuccess(int urlId, int state, int connectionId, Object data) {
                // Data is stored before the state, so a waiter that sees slot 0 set can already
                // read slot 1.
                got[1] = data;
                got[0] = state;
            }

            public void loadError(int urlId, int connectionId, Object data) {
                got[1] = data;
                got[0] = -1;
            }
        }).getMyUserInfoDetail(7);
        return got;
    }

    static void dropSessions(Store.Customer c) {
        Store s = Host.servers().store();
        synchronized (s) {
            // Removing through the values view drops every session entry whose value equals this
            // customer's id from the map itself, so the client's saved session id stops being
            // known to the server.
            s.sessions.values().removeIf(c.id::equals);
        }
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersMessage() {
        Store.Customer c = customer();
        LoginActivity login = Host.start(LoginActivity.class);
        type(login, R.id.etPhone, c.phone);
        // A password of only spaces counts as empty and must be refused on the screen, before any
        // request goes out.
        type(login, R.id.etPassword, "  ");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(toastIs("请输入密码"));
        // This is not the password the other tests log in with, 123456, so the server turns the
        // login down and its message is shown.
        type(login, R.id.etPassword, "654321");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(toastIs("手机号或密码错误"));
        assertNull(started(MainTabActivity.class));
        assertFalse(LoginManager.hasLogin());
    }

    @Test
    public void expiredSessionLogsInAgainAndResends() {
        Store.Customer c = customer();
        assertNotNull(Host.login(c.phone, "123456"));
        // the main screen's own requests are answered first
        Host.settle(10000);
        String old = SettingUtils.getSessionId();
        // The client still sends the old session id, which the server no longer knows, so the
        // answer can only succeed if the client logs in again and resends the request.
        dropSessions(c);
        Object[] got = userInfoRequest();
        assertTrue(Host.waitFor(() -> got[0] != null, 8000));
        assertEquals(1, got[0]);
        assertTrue(got[1].toString().contains(c.id));
        // A fresh login must have replaced the saved session id, and the server must map the new
        // id to the same customer.
        assertNotEquals(old, SettingUtils.getSessionId());
        assertEquals(c.id, Host.servers().customerOfSession(SettingUtils.getSessionId()));
    }

    @Test
    public void expiredSessionWhoseReLoginFailsGoesToLogin() {
        Store.Customer c = customer();
        assertNotNull(Host.login(c.phone, "123456"));
        Host.settle(10000);
        synchronized (Host.servers().store()) {
            // The stored password no longer matches the one the app logged in with, so the
            // automatic login again after the session is dropped has to fail.
            c.password = Store.md5("changed1");
        }
        dropSessions(c);
        Object[] got = userInfoRequest();
        assertTrue(Host.waitFor(() -> got[0] != null, 8000));
        // The failure reaches the listener as an error, and the app also shows its message, opens
        // the login screen and forgets the login.
        assertEquals(-1, got[0]);
        assertTrue(toastIs("系统异常，请重先登录"));
        assertNotNull(started(LoginActivity.class));
        assertFalse(LoginManager.hasLogin());
    }

    /** A bound partner account: the login is kept (hasLogin), re-logs in on 2003 and logs out. */
    @Test
    public void partnerLoginIsKeptReLogsInAndLogsOut() {
        Store.Customer c = customer();
        Store.MthAccount a = new Store.MthAccount();
        synchronized (Host.servers().store()) {
            // The partner account and the customer share one mthUserID, so the partner login
            // resolves to this existing customer.
            a.mthUserID = c.mthUserID = "M" + c.id;
            a.mthUser = "mth_" + c.id;
            a.mobile = c.phone;
            a.password = Store.md5("778899");
            Host.servers().store().mthAccounts.add(a);
        }
        MthAccountLoginActivity mth = Host.start(MthAccountLoginActivity.class);
        type(mth, R.id.etAccount, a.mthUser);
        type(mth, R.id.etPassword, "778899");
        mth.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.follow(8000) instanceof MainTabActivity);
        Host.settle(10000); // the main screen's own requests are answered first
        dropSessions(c);
        Object[] got = userInfoRequest();
        assertTrue(Host.waitFor(() -> got[0] != null, 8000));
        // The session is renewed through the partner path and still belongs to the same customer.
        assertEquals(1, got[0]);
        assertEquals(c.id, Host.servers().customerOfSession(SettingUtils.getSessionId()));
        assertTrue(LoginManager.hasLogin());
        // Logging out from the settings screen must clear the login and send the app back to the
        // login screen.
        Host.start(SettingActivity.class).findViewById(R.id.btnLogOut).performClick();
        assertTrue(Host.waitFor(() -> started(LoginActivity.class) != null, 5000));
        assertFalse(LoginManager.hasLogin());
    }

    @Test
    public void partnerLoginWrongPasswordAndNewPhoneGoesToRegister() {
        // freePhone gives a number no customer holds, so the correct partner login finds no
        // account and leads into registration.
        String phone = freePhone();
        Store.MthAccount a = new Store.MthAccount();
        synchronized (Host.servers().store()) {
            a.mthUserID = "N" + phone;
            a.mthUser = "mth_" + phone;
            a.mobile = phone;
            a.password = Store.md5("778899");
            Host.servers().store().mthAccounts.add(a);
        }
        MthAccountLoginActivity mth = Host.start(MthAccountLoginActivity.class);
        type(mth, R.id.etAccount, a.mthUser);
        // A wrong partner password has to end on the error toast without leaving the screen.
        type(mth, R.id.etPassword, "000000");
        mth.findViewById(R.id.btnLogin).performClick();
        assertTrue(toastIs("账号或密码错误"));
        type(mth, R.id.etPassword, "778899");
        mth.findViewById(R.id.btnLogin).performClick();
        Activity check = Host.follow(5000);
        assertTrue(check instanceof CheckPhoneActivity);
        check.findViewById(R.id.btnNext).performClick();
        Activity reg = Host.follow(5000);
        assertTrue(reg instanceof RegisterPhoneActivity);
        // The phone number of the partner account is carried into the register screen.
        assertEquals(phone, ((TextView) reg.findViewById(R.id.etPhone)).getText().toString());
        fillRegister(reg, phone, "abc12345", null, true);
        LocationCommunityActivity loc = (LocationCommunityActivity) Host.follow(5000);
        ListView lv = loc.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() > 0, 5000));
        // The first community in the list is chosen once the list has loaded.
        lv.performItemClick(null, 0, 0);
        fillMeans(Host.follow(2000), "小周");
        assertTrue(Host.follow(10000) instanceof MainTabActivity);
        synchronized (Host.servers().store()) {
            // Registration by this route ties the new customer to the partner account's mthUserID.
            assertEquals(a.mthUserID, Host.servers().store().byPhone(phone).mthUserID);
        }
    }

    @Test
    public void registerChecksFieldsAndTheSmsCode() {
        String phone = freePhone();
        RegisterPhoneActivity reg = Host.start(RegisterPhoneActivity.class);
        // Each of the three fills breaks one rule in turn: a password of 5 characters, the
        // agreement left unticked, then a code the server rejects. No community screen may follow
        // any of them.
        fillRegister(reg, phone, "abc12", "000000", true);
        assertTrue(toastIs("密码长度不能小于6位"));
        fillRegister(reg, phone, "abc12345", "000000", false);
        assertTrue(toastIs("同意注册协议才能注册"));
        fillRegister(reg, phone, "abc12345", "000000", true);
        assertTrue(toastIs("验证码错误"));
        assertNull(started(LocationCommunityActivity.class));
        // a registered phone gets no code
        type(reg, R.id.etPhone, customer().phone);
        reg.findViewById(R.id.tvGetPhoneCode).performClick();
        assertTrue(toastIs("该手机号已注册"));
        // the profile needs a birthday
        Intent i = new Intent(Host.app(), MeansActivity.class).putExtra("phone", phone);
        MeansActivity means = Host.start(i);
        type(means, R.id.etNikename, "小李");
        means.findViewById(R.id.enter).performClick();
        assertTrue(toastIs("请选择生日"));
    }

    /** WriteNickName (nothing starts it), the search and an added community hand on their answers. */
    @Test
    public void nicknameAndCommunityBySearchOrAddedOnTheMap() {
        // Called only for its effect, before any screen makes a request; the result is not used.
        Host.servers();
        WriteNickNameActivity nick = Host.start(new Intent(Host.app(), WriteNickNameActivity.class)
                .putExtra("phone", "13910000000").putExtra("month_limit", "6"));
        nick.findViewById(R.id.btnNext).performClick();
        assertTrue(toastIs("请填写昵称"));
        type(nick, R.id.etNickName, "小张");
        nick.findViewById(R.id.btnNext).performClick();
        LocationCommunityActivity loc = (LocationCommunityActivity) Host.follow(2000);
        // The nickname rides along on the intent of the next screen.
        assertEquals("小张", loc.getIntent().getStringExtra("nick_name"));
        // The search is only opened after the nearby list has filled.
        assertTrue(Host.waitFor(() -> ((ListView) loc.findViewById(R.id.lv)).getAdapter().getCount() > 0, 5000));

        // search: the chosen place comes back to the community screen, which hands it on
        loc.findViewById(R.id.llSearch).performClick();
        Intent toSearch = started(SearchLoactionActivity.class);
        SearchLoactionActivity search = Host.start(toSearch);
        ((AutoCompleteTextView) search.findViewById(R.id.search)).setText("海景");
        ListView found = search.findViewById(R.id.lv);
        assertTrue(Host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0, 5000));
        found.performItemClick(null, 0, 0);
        // Robolectric does not deliver results between these screens, so the search's result
        // intent is passed to the community screen by hand. The community screen then starts the
        // profile screen with the chosen place and the nickname.
        shadowOf(loc).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent means = started(MeansActivity.class);
        assertEquals("海景苑", means.getStringExtra("communityName"));
        assertEquals("深圳市", means.getStringExtra("city"));
        assertEquals("22.519", means.getStringExtra("latitude"));
        assertEquals("小张", means.getStringExtra("nick_name"));

        // a community not found: added by name and a place on the map
        ((AutoCompleteTextView) search.findViewById(R.id.search)).setText("没有这个小区");
        // A name the search cannot find makes the add-community entry visible.
        assertTrue(Host.waitFor(() -> search.findViewById(R.id.addCommunity).getVisibility() == View.VISIBLE, 5000));
        search.findViewById(R.id.addCommunity).performClick();
        Intent toAdd = started(AddCommunityActivity.class);
        AddCommunityActivity add = Host.start(toAdd);
        // An empty name is refused before the map is ever needed.
        add.findViewById(R.id.btnAdd).performClick();
        assertTrue(toastIs("请输入小区名"));
        type(add, R.id.edt_communityName, "新月小区");
        add.findViewById(R.id.address).performClick();
        Intent toMap = started(CommunityMapActivity.class);
        CommunityMapActivity map = Host.start(toMap);
        // The map has located once its address no longer shows the locating placeholder;
        // confirming earlier would return no place.
        assertTrue(Host.waitFor(() -> !"正在定位...".equals(((TextView) map.findViewById(R.id.address)).getText().toString()), 5000));
        map.findViewById(R.id.tv_right1).performClick();
        shadowOf(add).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        add.findViewById(R.id.btnAdd).performClick();
        assertTrue(add.isFinishing());
        // Results climb back one screen at a time: map to add, add to search, then search to the
        // community screen. Each hands on what it received from the screen below.
        shadowOf(search).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shadowOf(loc).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        means = started(MeansActivity.class);
        assertEquals("新月小区", means.getStringExtra("communityName"));
        assertEquals("深圳市", means.getStringExtra("city"));
    }

    /** A failed locating asks for the search, and the search opens and finds places. */
    @Test
    public void theSearchOpensWhenLocatingFails() {
        Host.servers();
        // Read once first so that the config field is filled before the entry is taken out of it.
        FrameConfig.getConfigItem("locationLatitude");
        Properties config = (Properties) Host.field(FrameConfig.class, "config");
        // Without a latitude in the config the community screen cannot locate, and shows the
        // prompt to search instead.
        Object latitude = config.remove("locationLatitude");
        try {
            LocationCommunityActivity loc = Host.start(LocationCommunityActivity.class);
            TextView city = loc.findViewById(R.id.tvCurrentCity);
            assertTrue(Host.waitFor(() -> city.getText().toString().equals("定位失败，请搜索您的小区"), 5000));
            loc.findViewById(R.id.llSearch).performClick();
            SearchLoactionActivity search = Host.start(started(SearchLoactionActivity.class));
            ((AutoCompleteTextView) search.findViewById(R.id.search)).setText("海景");
            ListView found = search.findViewById(R.id.lv);
            assertTrue(Host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0, 5000));
        } finally {
            // Putting the entry back keeps the shared config as the other tests expect it.
            config.put("locationLatitude", latitude);
        }
    }

    @Test
    public void resetPasswordChecksTheSmsCode() {
        Store.Customer c = customer();
        FindPasswordActivity find = Host.start(FindPasswordActivity.class);
        type(find, R.id.etPhone, freePhone());
        find.findViewById(R.id.tvGetPhoneCode).performClick();
        // An unregistered number gets no reset code.
        assertTrue(toastIs("该手机号尚未注册"));
        type(find, R.id.etPhone, c.phone);
        find.findViewById(R.id.tvGetPhoneCode).performClick();
        String code = sms(c.phone);
        stopCountdown(find);
        // Whatever code the server sent, the pin typed is certain to differ from it: 000002 when
        // the code is 000001, otherwise 000001.
        type(find, R.id.etPin, code.equals("000001") ? "000002" : "000001");
        type(find, R.id.etNewPass, "newpass1");
        find.findViewById(R.id.tvComplete).performClick();
        assertTrue(toastIs("验证码错误"));
        assertNull(started(LoginActivity.class));
        synchronized (Host.servers().store()) {
            // The rejected reset leaves the stored password at its md5 of 123456.
            assertEquals(Store.md5("123456"), c.password);
        }
    }

    /** A newer version: the prompt, the download and the install of the package. */
    @Test
    public void upgradeOfferedIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "PK-new-package".getBytes(StandardCharsets.UTF_8);
        // One handler serves both the version file and the package. Paths ending in .apk get the
        // package bytes, and any other path gets the XML config naming 2.2.0 as the latest
        // version, with its details text.
        Host.servers().register("/appConfigNext", ex -> {
            HttpIo.body(ex);
            String path = ex.getRequestURI().getPath();
            // The update address points back at this same handler, so the download of the package
            // is served by the branch above.
            byte[] body = path.endsWith(".apk") ? apk : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Application>"
                    + "<Android_LatestVersion>2.2.0</Android_LatestVersion>"
                    + "<Android_LatestVersionDetails>新版本2.2.0</Android_LatestVersionDetails>"
                    + "<Android_forceUpdateDemandVersion>2.0.0</Android_forceUpdateDemandVersion>"
                    + "<Android_forceUpdateDetails>请更新</Android_forceUpdateDetails>"
                    + "<Android_UpdateAddress>http://127.0.0.1:18080/appConfigNext/mth.apk</Android_UpdateAddress>"
                    + "</Application>").getBytes(StandardCharsets.UTF_8);
            HttpIo.send(ex, 200, "text/xml; charset=UTF-8", body);
        });
        Store.Customer c = customer();
        MainTabActivity main = (MainTabActivity) Host.login(c.phone, "123456");
        // The manager is aimed at the test handler rather than the app's own config address, and
        // the check runs in the background.
        new UpgradeManager(main, "http://127.0.0.1:18080/appConfigNext").getAppConfig(false);
        assertTrue(Host.waitFor(() -> shown(CheckUpdateDialog.class) != null, 8000));
        Dialog prompt = shown(CheckUpdateDialog.class);
        assertEquals("新版本2.2.0", ((TextView) prompt.findViewById(R.id.tvMsg)).getText().toString());
        // Accepting the prompt starts the download, shown by the updating dialog.
        prompt.findViewById(R.id.tvBtn1).performClick();
        assertNotNull(shown(UpdatingDialog.class));
        Intent install = null;
        // Polls for up to 8000, draining every started intent each round and keeping the last one
        // that views a file, which is the install request.
        for (long end = System.currentTimeMillis() + 8000; install == null && System.currentTimeMillis() < end; ) {
            // The condition is never true, so the call is used only for the pause of 100 it gives
            // between rounds.
            Host.waitFor(() -> false, 100);
            Intent i;
            while ((i = Host.nextStarted()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install = i;
                }
            }
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is named from the version in the config: mth_ plus 2.2.0 plus .apk.
        assertEquals("mth_2.2.0.apk", install.getData().getLastPathSegment());
        // The file on disk must hold exactly the bytes served, 14 for "PK-new-package".
        assertEquals(apk.length, new java.io.File(install.getData().getPath()).length());
        // Handing the package to the installer also closes the main screen and kills the process.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitFromTheMenuClosesTheApp() {
        Store.Customer c = customer();
        MainTabActivity main = (MainTabActivity) Host.login(c.phone, "123456");
        // The exit item is chosen straight through the activity's menu callback, with no menu
        // being shown.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
        assertTrue(main.isFinishing());
        // still logged in: the next start goes on to the main screen
        assertTrue(LoginManager.hasLogin());
    }
}
