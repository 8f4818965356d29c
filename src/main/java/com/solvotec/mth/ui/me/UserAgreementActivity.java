/*
 * Shows the registration user agreement in the inherited web view. onCreate sends the agreement
 * request through mClient. The success callback parses the result JSON into UserAgreement, stores
 * its content in the inherited field and renders it.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvotec.mth.bean.UserAgreement;
import com.solvotec.mth.ui.base.WebViewActivity;

public class UserAgreementActivity extends WebViewActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getUserAgreement();
    }

    @Override
    public String getTheTitle() {
        return "用户协议";
    }

    // 获取协议
    public void getUserAgreement() {
        mClient.agreement("register");
    }

    @Override
    protected void success(int urlId, int connectionId, int caseNo, Object result) {
        super.success(urlId, connectionId, caseNo, result);
        // Parses the result's string form, so the result is expected to be the agreement's JSON
        // text.
        setUpData(result.toString());
    }

    private void setUpData(String jonstr) {
        UserAgreement useragrement = UserAgreement
                .createFromJson(jonstr);
        content = useragrement.getContent();
        // The page opens at 250 percent zoom.
        webView.setInitialScale(250);
        setContentToWebView(webView, content);
    }

    public static void actionActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserAgreementActivity.class);
        context.startActivity(intent);
    }
}
