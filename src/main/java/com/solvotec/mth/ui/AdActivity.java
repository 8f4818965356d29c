/*
 * Splash screen that sends a logged-in user straight to the main screen; anyone else goes to the
 * guide after two seconds, or sooner through the skip button. The delayed runnable and the skip
 * click both call Indicator.goGuid and then finish. The click first removes the pending runnable,
 * so the guide is not opened twice.
 */
package com.solvotec.mth.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.ui.base.BaseControlActivity;

public class AdActivity extends BaseControlActivity {

    private GoGuidRunnable goGuidRunnable;
    private TextView tvSkip;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        bindViews();

        goGuidRunnable = new GoGuidRunnable();

        // 先跳过引导页的逻辑，直接判断是否是登录过，
        // 如果是登录过的用户则直接引导到首页
        if (LoginManager.hasLogin()) {
    	    Indicator.goMian(this);
    	    finish();
        }
        else {
            goGuidDelay();
        }
    }

    /**
    * 延迟跳转到引导页
    */
    private void goGuidDelay() {
        // 2000 ms on mHandler, which was created on the main thread with the activity, so run()
        // executes on the UI thread.
        mHandler.postDelayed(goGuidRunnable, 2000);
    }

    /**
    * 绑定views对象
    */
    private void bindViews() {
        tvSkip = (TextView)findViewById(R.id.tvSkip);
        // 点击跳过
        tvSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(goGuidRunnable);
                // 引导到引导页面
                Indicator.goGuid(AdActivity.this);
                finish();
            }
        });
    }
    
    /**
     * 跳转引导页的runnable
     */
    class GoGuidRunnable implements Runnable
    {
        @Override
        public void run() {
            // 如果activity没有被销毁则跳转到引导页
            if (!AdActivity.this.isFinishing()) {
                Indicator.goGuid(AdActivity.this);
                finish();
            }
        }
    }
}
