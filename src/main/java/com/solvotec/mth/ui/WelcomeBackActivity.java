/*
 * A plain titled screen that only inflates the welcome-back layout on top of the title-bar base
 * activity's setup.
 */
package com.solvotec.mth.ui;

import android.os.Bundle;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

public class WelcomeBackActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomeback);
    }

}
