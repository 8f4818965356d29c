/*
 * Applies enter and exit animations to an activity through overridePendingTransition, so each
 * helper must be called right after startActivity or finish.
 */
package com.solvotec.mth.utils;

import android.app.Activity;

import com.solvotec.mth.R;

/**
 * 对activity的动画跳转控制类
 *
 */
public class AnimateUtils {

	public static void goDownToUp(Activity activity) {
		activity.overridePendingTransition(R.anim.appear_buttom_in,
				R.anim.disppear_no_dispear);
	}

	public static void goUpToDown(Activity activity) {
		activity.overridePendingTransition(R.anim.disppear_no_dispear,
				R.anim.disappear_top_out);
	}

}
