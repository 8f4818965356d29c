/*
 * Configures a WebView for local HTML and loads a string into it as text/html in UTF-8 with no
 * base URL. JavaScript, DOM databases, file access and an app cache of 8 * 1024 * 1024 = 8,388,608
 * bytes in a private "cache" directory are switched on, and zoom is switched off.
 */
package com.solvotec.mth.ui.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class BaseWebViewActivity extends BaseTitleLoadingActivity{
	

	public void setContentToWebView(WebView webView, String content) {
		webView.setVerticalScrollBarEnabled(true);
		WebSettings webSettings = webView.getSettings();

		webSettings.setLoadWithOverviewMode(true);
		
		String appCachePath = getApplicationContext().getDir("cache",
				MODE_PRIVATE).getPath();// 设置缓存路径

		webSettings.setAppCachePath(appCachePath);
		// 设置可以访问文件；
		webSettings.setAllowFileAccess(true);
		// 默认缓存模式；
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置应用缓存大小
		webSettings.setAppCacheMaxSize(8*1024*1024);
		// 使用Application缓存；
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);// try auto size
		webSettings.setSupportZoom(false);
		webView.loadDataWithBaseURL(null, content,"text/html", "utf-8", null);


	}
}
