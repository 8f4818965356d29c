/*
 * Balance top-up screen that only inflates the activity_payment_order layout under its title; no
 * data is loaded and no views are wired.
 */
package com.solvotec.mth.ui.bendi;

import android.os.Bundle;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

public class PaymentActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("余额充值");


    }
}
