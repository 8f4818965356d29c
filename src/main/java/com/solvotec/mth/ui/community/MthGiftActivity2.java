/*
 * Shows the lottery page in WebViewActivity2. It requests the page HTML with the screen density,
 * loads the answer with loadContent, and shows a MthGiftDialog when the page script reports a
 * draw.
 */
package com.solvotec.mth.ui.community;

import android.util.DisplayMetrics;

import com.solvotec.frame.net.http.HttpHelper;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.MthGiftDialog;
import com.solvotec.mth.ui.base.WebViewActivity2;

/**
 * The lottery page of the wallet. The page is fetched as HTML through giftsRockPage (sent with
 * the screen density) and shown in the web view; its script reports the draw through the
 * "android" bridge of WebViewActivity2.
 */
public class MthGiftActivity2 extends WebViewActivity2 {

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("幸运抽奖");
    }

    @Override
    public String getUrl() {
        return HttpHelper.appendHost(getString(R.string.giftsRockPage));
    }

    @Override
    protected boolean isGetPageStateFirst() {
        return true;
    }

    @Override
    protected void getPageStatues() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        showLoading();
        // densityDpi is sent as a decimal string, for example "480".
        mClient.giftsRockPage(String.valueOf(dm.densityDpi));
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        hideLoadingDialog();
        // Only the giftsRockPage answer is handled, and its data is taken as the page's HTML.
        if (urlId == R.string.giftsRockPage) {
            loadContent(data.toString());
        }
    }

    /** Called from the page script (not on the main thread): 0 no draws left, 1 no prize, 2 prize. */
    @Override
    public void showTheDialog(final int type) {
        // Dialogs must be created on the main thread, and the isFinishing check skips the dialog
        // when the activity is closing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    new MthGiftDialog(MthGiftActivity2.this, type).show();
                }
            }
        });
    }
}
