/*
 * Opens one notice page in the base web view with JavaScript on. The url extra is loaded only when
 * present, and the screen is titled from the title extra or a default.
 */
package com.solvotec.mth.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.solvotec.mth.ui.base.WebViewActivity;

/**
 * Shows the page of one system notice. Extras: "url" (the page), "title" and "type" (the notice
 * type, 201 news or 205 merchant info).
 */
public class SystemInfoWebViewActivity extends WebViewActivity {

	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which asks getTheTitle for the title.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		super.onCreate(savedInstanceState);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in an outside browser.
		webView.setWebViewClient(new WebViewClient());
		// Without a url the web view stays blank instead of loading an empty address.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public String getTheTitle() {
		return TextUtils.isEmpty(title) ? "系统消息" : title;
	}
}
