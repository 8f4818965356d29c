/*
 * Settings screen for an ordinary user: each row opens another screen or a web page, and the
 * logout button starts an asynchronous logout. The activity registers itself with the LoginManager
 * singleton as a logout listener in onCreate and removes itself in onDestroy, so the result of
 * logout() comes back through onLogoutComplete. On a successful logout that callback clears the
 * local databases, logs out the connection held by MainTabActivity, opens the login screen and
 * finishes every activity. When the logout response arrives through success, three saved group
 * keys are removed from AppConfig. goWeb and startAty turn a title and URL into extras for
 * WebActivity.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.ui.CreateGroupNameActivity;
import com.solvotec.mth.ui.LocationCommunityActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.WebActivity;

/**
 * 普通用户设置界面
 */
public class SettingActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener, LoginManager.OnLogoutCompleteListener {

	private RelativeLayout rlNotifySet;
	private RelativeLayout rlSwitchCommunity;
	private RelativeLayout rlUserAgreement;
	private RelativeLayout rlPrivacyStrategy;
	private RelativeLayout rlHelp;
	private Button btnLogOut;
	private LinearLayout rlcreate;//创建群聊
	private RelativeLayout rlAbout,rlshield,rlFeedback,rlservice;//关于
	private RelativeLayout rel_black_friend;//"黑名单"

	/**
	 * Shared LoginManager instance; it starts the logout and calls back onLogoutComplete while
	 * this activity is registered.
	 */
	private LoginManager loginManager;

	private UserInfo mUserInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mUserInfo = UserInfoManager.getUserInfo();
		loginManager = LoginManager.getInstance();
		// Registering here, before the logout button can be pressed, lets the result of logout()
		// reach onLogoutComplete on this screen.
		loginManager.addOnLogoutCompleteListener(this);
		mUserInfo.getType();
		bindViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops LoginManager from calling back into an activity that has
		// been destroyed.
		loginManager.removeOnLogoutCompleteListener(this);
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("设置");
		setLeftText("我");
		setLeftTextColor(getResources().getColor(R.color.white));

	}

	private void bindViews() {
		rlcreate=(LinearLayout) findViewById(R.id.rlcreate);
		rlNotifySet = (RelativeLayout) findViewById(R.id.rlNotifySet);
		rlSwitchCommunity = (RelativeLayout) findViewById(R.id.rlSwitchCommunity);
		rlUserAgreement = (RelativeLayout) findViewById(R.id.rlUserAgreement);
		rlPrivacyStrategy = (RelativeLayout) findViewById(R.id.rlPrivacyStrategy);
		rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
		rlservice=(RelativeLayout) findViewById(R.id.rlservice);
		rel_black_friend=(RelativeLayout) findViewById(R.id.rel_black_friend);
		rlAbout=(RelativeLayout) findViewById(R.id.rlAbout);
		rlshield=(RelativeLayout) findViewById(R.id.rlshield);
		rlFeedback=(RelativeLayout) findViewById(R.id.rlFeedback);
		btnLogOut = (Button) findViewById(R.id.btnLogOut);

		rlNotifySet.setOnClickListener(this);
		rlSwitchCommunity.setOnClickListener(this);
		rlUserAgreement.setOnClickListener(this);
		rlPrivacyStrategy.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlshield.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlservice.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
		rlcreate.setOnClickListener(this);
		rel_black_friend.setOnClickListener(this);
	}

	/**
	 * Routes each clickable row by its view id; ids that are not handled fall through to default
	 * and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlFeedback:
			goFeedback();
			break;
		case R.id.rlshield:
			goShieldList();
			break;
		case R.id.rlNotifySet:
			Intent intent2 = new Intent(this, NotificationSettingActivity.class);
            startActivity(intent2);
			break;
		case R.id.rlSwitchCommunity:
			Intent intent = new Intent(this, LocationCommunityActivity.class);
			// enter_type 2 is the value sent for this entry point; LocationCommunityActivity reads
			// it.
			intent.putExtra("enter_type", 2);
			startActivity(intent);
			break;
		case R.id.rlcreate:
			Intent increate=new Intent(this,CreateGroupNameActivity.class);
			startActivity(increate);
			break;
		case R.id.rlUserAgreement:
			goUserAgreement();
			break;
		case R.id.rlPrivacyStrategy:
			goPrivacyStrategy();
			break;
		case R.id.rlHelp:
			goHelp();
			break;
		case R.id.rlservice:
			goService();
			break;
		case R.id.rlAbout:
			goAboutUs();
			break;
		case R.id.rel_black_friend://"黑名单"
			Intent inBlack = new Intent(this, BlackListActivity.class);
			startActivity(inBlack);
			break;
		case R.id.btnLogOut:
			// Logout runs only while LoginManager.hasLogin() reports a session; otherwise the user
			// only sees a toast.
			if (LoginManager.hasLogin()) {
				logout();
			} else {
				AlertUtils.toast(this, "请先登录");
			}
			
			break;
		default:
			break;
		}
	}
	private void goHelp() {
		Intent intent = new Intent();
		intent.setClass(this, HelpActivity.class);
		startActivity(intent);
	}
	private void goService() {
		// The page URL is the configured webHost value with a fixed path and query appended.
		goWeb("商务服务", com.solvotec.frame.config.FrameConfig.getConfigItem("webHost")+"/index.php?g=Wap&m=Index&a=protocal");
	}
	private void goPrivacyStrategy(){
		Intent intent = new Intent();
		intent.setClass(this, PrivacyPolicyActivity.class);
		startActivity(intent);
	}
	private void goAboutUs(){
		Intent intent = new Intent();
		intent.setClass(this, AboutUsActivity.class);
		startActivity(intent);
	}
	private void goShieldList(){
		Intent intent = new Intent();
		intent.setClass(this, ShieldListActivity.class);
		startActivity(intent);
	}

	private void goFeedback(){
		Intent intent = new Intent(this, AdviceFeedBackActivity.class);
		startActivity(intent);
		// The transition animation is applied right after startActivity, so it belongs to the
		// feedback screen's opening.
		AnimateUtils.goDownToUp(this);
	}
	private void goUserAgreement() {
		UserAgreementActivity.actionActivity(this);
	}
	/**
	 * The logout request is sent first, then the loading dialog covers the wait, and the tab
	 * screen is finished. This activity stays open so onLogoutComplete can hide the dialog.
	 */
	private void logout(){
		loginManager.logout();
		showLoadingDialog("正在退出");
		MainTabActivity.instance.finish();
	}
	
	/**
	 * The base handler runs first; only the logout request id then drops the stored group id and
	 * group contact keys.
	 */
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		if (urlId == R.string.logout) {
			AppConfig.remove(this, "groupId");
			AppConfig.remove(this, "groupHeroId");
			AppConfig.remove(this, "groupHeroPhone");
		}
	}

	/**
	 * The dialog is hidden whatever the result; a failed logout leaves the user on this screen. A
	 * RemoteException from the connection is only printed, so the login screen still opens and all
	 * activities are still finished.
	 */
	@Override
	public void onLogoutComplete(boolean isSuccess) {
		hideLoadingDialog();
		if (isSuccess) {
			try {
				DBManager.clearAllDBManager();
				MainTabActivity.getNetty().loginOut();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			Indicator.goLogin(this);
			MthApplication.getInstance().finishAllActivity();
		}
	}

	/**
	 * 跳转Web页面
	 * @param goUrlTitle
	 * @param goUrl
	 */
	public void goWeb(String goUrlTitle, String goUrl){
		Bundle b = new Bundle();
		b.putString("goUrlTitle", goUrlTitle);
		b.putString("goUrl", goUrl);

		// Passing false keeps this settings screen on the back stack under the web page.
		startAty(WebActivity.class, b, false);
	}

	public void startAty(Class<?> cls, Bundle extras, boolean finishMe){
		Intent i = new Intent(this, cls);

		// Extras are attached only when the bundle is non-null and holds at least one entry; a
		// null bundle starts a plain intent.
		if (extras != null && extras.size() > 0){
			i.putExtras(extras);
		}

		startActivity(i);
		// With finishMe true this screen closes right after the new one is launched.
		if (finishMe){
			finish();
		}
	}
}
