/*
 * Title activity with a single WebView: onCreate puts getLayoutId into the content area and only
 * then looks up webView, which is null before that. The title text comes from the subclass through
 * getTheTitle.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.solvotec.mth.R;

public abstract class WebViewActivity extends BaseWebViewActivity{
	
	protected WebView webView;
	protected String content="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		bindViews();
	}
	
	protected int getLayoutId(){
		return R.layout.activity_webview;
	}
	
	private void bindViews() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle(getTheTitle());
	}
	
	public abstract String getTheTitle();


}
