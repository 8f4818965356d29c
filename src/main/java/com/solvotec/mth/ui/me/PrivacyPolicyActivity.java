/*
 * Shows the privacy policy in the inherited web view: onCreate requests content from the server
 * and the reply's content string is loaded into the page.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvotec.mth.ui.base.WebViewActivity;
import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends WebViewActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPrivacyPolicy();
	}

	private void getPrivacyPolicy() {
		mClient.getContentInfo("", "", "3");
	}
	
	public static void actionActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PrivacyPolicyActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public String getTheTitle() {
		return "隐私策略";
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		// Every successful reply is treated as the content response and cast to JSONObject.
		super.success(urlId, state, connectionId, data);
		JSONObject jsonObject = (JSONObject) data;
		setUpDatas(jsonObject);
	}

	private void setUpDatas(JSONObject json) {			
		// content is the inherited field shown by setContentToWebView; if reading it throws, the
		// exception is printed and content keeps its earlier value.
		JSONArray array = JSONUtil.getJSONArray(json, "contentList");	
		for (int i = 0; i < array.length(); i++) {
			try {
				content = array.getJSONObject(0).getString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		setContentToWebView(webView, content);
	}
}
