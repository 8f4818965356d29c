/*
 * Static helpers that open app screens with explicit Intents from a given Context or Activity.
 * Most start the screen with default flags; goLogin2 adds a new-task flag, goPublishIdle does
 * nothing, and goPublishCyfh follows the start with an animation call.
 */
package com.solvotec.mth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvotec.mth.ui.GuideActivity;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.me.SettingActivity;
import com.solvotec.mth.ui.more.PublishCyfhActivity;
import com.solvotec.mth.utils.AnimateUtils;

public class Indicator {
    //进入登录主页（TabHost)
    public static void goMian(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MainTabActivity.class);
        activity.startActivity(intent);
    }

    //启动引导页
    public static void goGuid(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    //进入登录页
    public static void goLogin(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same screen as goLogin, but FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the
     * application context, start it.
     */
    public static void goLogin2(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    //进入设置页
    public static void goSet(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    //进入IMAGE 选择页
    public static void goImageChoice(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageChoiceActivity.class);
        activity.startActivity(intent);
    }

    //暂无跳转
    public static void goPublishIdle(Activity activity) {
    }

    //进入发布页，自下而上动画
    public static void goPublishCyfh(Activity activity) {
        // The animation helper is called only after startActivity, once the publish screen has
        // been launched.
        Intent intent = new Intent();
        intent.setClass(activity,PublishCyfhActivity.class);
        activity.startActivity(intent);
        AnimateUtils.goDownToUp(activity);
    }
}
