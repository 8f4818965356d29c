/*
 * An activity holding a WebView that loads the page named in its intent and shows load progress on
 * a ProgressBar; it offers a share button only for articles. The back key steps through the page
 * history before leaving, and the WebView is destroyed with the activity.
 */
package com.solvotec.mth.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.ui.me.ShareNeighborActivity;

/**
 * Shows a web page in the app. Extras: "goUrlTitle" (the title), "goUrl" (the page); a shared
 * article also brings "shareArticleJson", which the title's "分享" button forwards to a neighbour
 * together with "shareType".
 */
public class WebActivity extends BaseTitleActivity {

    private WebView webView;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.pb);

        WebSettings settings = webView.getSettings();
        // Page scripts and DOM storage are turned on; the wide viewport together with overview
        // mode scales a page to the screen's width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar hides once progress reaches 100, even if onPageFinished comes later, and
                // shows again below that.
                pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        String url = getIntent().getStringExtra("goUrl");
        // With no url, the screen stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        // The intent is final so that the click listener can read shareType from it at tap time.
        final Intent intent = getIntent();
        setTitle(intent.getStringExtra("goUrlTitle"));
        final String article = intent.getStringExtra("shareArticleJson");
        if (!TextUtils.isEmpty(article)) {
            setRightText1("分享");
            setRightText1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(WebActivity.this, ShareNeighborActivity.class);
                    // The article JSON travels under the "promotions" key, flagged by
                    // isShareArticleJson.
                    share.putExtra("promotions", article);
                    share.putExtra("isShareArticleJson", true);
                    share.putExtra("shareType", intent.getStringExtra("shareType"));
                    startActivity(share);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's resources before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
