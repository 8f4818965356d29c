/*
 * Shows one Help entry, read from the "help" extra, using its title as the page title and loading
 * its content into the inherited webView.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;

import com.solvotec.mth.bean.Help;
import com.solvotec.mth.ui.base.WebViewActivity;

public class HelpWebViewActivity extends WebViewActivity {
	
	private Help help ;
	
	@Override
	public String getTheTitle() {
		return help.title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		help = (Help) this.getIntent().getSerializableExtra("help");
		super.onCreate(savedInstanceState);
		setContentToWebView(webView,help.content);
	}
	
	
}
