/*
 * Shows a web page in a WebView for subclasses that supply its URL, and lets the page's JavaScript
 * call back into the activity. onCreate inflates the layout, configures the view in initSetting,
 * reads getUrl once, then either loads the URL or defers to the getPageStatues hook. Link
 * navigations inside the page are handed to other apps through ACTION_VIEW rather than loaded in
 * place. A JavaScript bridge registered as "android" maps page events to gift-list screens,
 * finishing, re-login, toasts or the showTheDialog hook. onDestroy stops and clears the view
 * before destroying it.
 */
package com.solvotec.mth.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solvotec.frame.device.Device;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.ui.community.GiftAwardListActivity;
import com.solvotec.mth.ui.me.MyGiftRecordListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;

public abstract class WebViewActivity2 extends BaseTitleLoadingActivity {
	static final String TAG = WebViewActivity.class.getSimpleName();
	// js桥名称
	public static final String ANDROID_JAVASCRIPT = "android";
	private WebView webView;
	private ProgressBar pb;
	private Handler handler = new Handler();
	String url;

	
	public WebView getWebView() {
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView appview = (WebView) findViewById(R.id.webView);
		webView = appview;
		pb = (ProgressBar) findViewById(R.id.pb);

		initSetting(appview);

		// Kept in a field so loadUrl and overriding hooks read the same value; a null or empty URL
		// skips loading entirely.
		url = getUrl();
		if (!TextUtils.isEmpty(url)) {
			// When a subclass returns true, nothing is loaded here, so its getPageStatues must
			// call loadUrl itself; the base hooks return false and do nothing.
			if (isGetPageStateFirst()) {
				getPageStatues();
			} else {
				loadUrl();
			}
		}

	}
	
	protected void loadContent(String content) {
		// The HTML string is rendered directly with a null base URL, so relative links in it have
		// no base to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	

	protected void loadUrl(){
		// Because "https" starts with "http", the first test alone covers both schemes; any other
		// URL, such as "file:" or a relative path, is ignored and nothing loads.
		if (url.startsWith("http") || url.startsWith("https")) {
			webView.loadUrl(url);
		}
	}
	
	protected boolean isGetPageStateFirst(){
		return false;
	}
	
	protected void getPageStatues(){
		return;
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb.setVisibility(View.VISIBLE);// 如果开始加载url，显示进度条
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// 证书无效时不继续加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}
	}

	/**
	 * 页面加载进度监听
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// For example, 40 shows the bar at 40, and 100 hides it.
			if (newProgress == 100) {

				pb.setVisibility(View.GONE);// 如果全部加载完毕，进度条消失
			} else {
				if (pb.getVisibility() == ProgressBar.GONE)
					pb.setVisibility(View.VISIBLE);
				pb.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	// 以下方法供js桥调用
	protected void goTheGiftAwardList(){
		Intent intent = new Intent();
		intent.setClass(this,GiftAwardListActivity.class);
		startActivity(intent);
		
	}
	
	/**
	 * The bridge passes 0 from timesLimit, 1 from loseReward and 2 from winReward; the base
	 * version does nothing, so subclasses decide what to show.
	 */
	public void showTheDialog(int type){
		//type=0 超过次数  type=1 谢谢惠顾  type=2 领取奖品
	}
	
	public void finishThis() {
		finish();
	}
	
	public void goTheAwardRecord(){
		Intent intent = new Intent();
		intent.setClass(this,MyGiftRecordListActivity.class);
		startActivity(intent);
	}

	
	public String getDeviceId_2(){
		return Device.getDeviceId(this);
	}

	
	/**
	 * Read once in onCreate.
	 */
	public abstract String getUrl() ;
	



	private void initSetting(WebView appview) {
		appview.setVerticalScrollBarEnabled(true);
		appview.setWebViewClient(new MyWebViewClient());
		appview.setWebChromeClient(new MyWebChromeClient());
		WebSettings settings = appview.getSettings();
		
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		// A WebView keeps one client, so this one replaces MyWebViewClient set above; every
		// navigation the page starts is sent to another app and returning true keeps the view from
		// loading it too.
		appview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 用系统中对应的应用打开链接
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Component and selector are cleared so the target is chosen only by the VIEW
				// action, BROWSABLE category and the URI.
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					// If no installed app handles the scheme, the failure is only logged and the
					// tap has no visible effect.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LOG.i(TAG, "no activity for " + url);
				}
				LOG.i(TAG, "shouldOverrideUrlLoading");
				// handled: the web view itself does not load it as well
				return true;
			}
		});

		// 按屏幕密度设置缩放
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		// Only the five densities tested here change the zoom; any other density, such as 480,
		// keeps the WebView default.
		if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 320) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		// A private "cache" directory under the app's data is used as the application cache
		// location.
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();// 设置缓存路径

		settings.setAppCachePath(appCachePath);
		// 设置可以访问文件；
		settings.setAllowFileAccess(true);
		// 默认缓存模式；
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置应用缓存大小
		settings.setAppCacheMaxSize( 8 * 1024 * 1024);
		// 使用Application缓存；
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		// 支持缩放
		settings.setSupportZoom(true);
		// Page scripts reach the JsInteration methods below as window.android.goAwardList() and so
		// on; only methods marked @JavascriptInterface are exposed.
		appview.addJavascriptInterface(new JsInteration(), ANDROID_JAVASCRIPT);

	}

	class PAWebChromeClient extends WebChromeClient {
		/**
		 * 应用缓存不足时，将配额扩大为所需大小的两倍
		 */
		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// For example, a need of 3 MB raises the quota to 6 MB.
			quotaUpdater.updateQuota(requiredStorage * 2);

		}

		/**
		 * 页面数据库超出配额时，将配额扩大为预计大小的两倍
		 */
		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// For example, an estimated 2 MB database gets a 4 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// 弹出窗
			result.confirm();
			return true;// 返回true 不显示系统提示框
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// 确认窗
			return true;
		}
	}

	/**
	 * The WebView invokes these methods on its own background thread, not the UI thread; each one
	 * forwards to an activity method, so subclasses change behaviour by overriding those.
	 */
	public class JsInteration {

		@JavascriptInterface
		public void goAwardList() {
			goTheGiftAwardList();
		}

		@JavascriptInterface
		public void finish() {
			finishThis();
		}

		@JavascriptInterface
		public void goAwardRecord() {
			goTheAwardRecord();
		}

		@JavascriptInterface
		public void timesLimit() {
			showTheDialog(0);
		}

		@JavascriptInterface
		public void winReward() {
			showTheDialog(2);
		}

		@JavascriptInterface
		public void loseReward() {
			showTheDialog(1);
		}

		@JavascriptInterface
		public void sessionIvalidate() {
			// Logs in again with the phone number and password held in settings.
			LoginManager.getInstance().login(SettingUtils.getUserPhone(),
					SettingUtils.getPassword(), 1);
		}

		@JavascriptInterface
		public void systemException() {
			AlertUtils.toast(WebViewActivity2.this, "系统异常");
		}

		@JavascriptInterface
		public void errorPage() {
			AlertUtils.toast(WebViewActivity2.this, "页面错误");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops any load, clears the cache including disk files, history, find matches and
		// remembered SSL decisions, then destroy releases the view.
		webView.stopLoading();
		webView.clearView();
		webView.clearCache(true);
		webView.clearAnimation();
		webView.clearHistory();
		webView.clearMatches();
		webView.clearSslPreferences();
		webView.destroyDrawingCache();
		webView.destroy();
		webView.setEnabled(false);
	}

}
