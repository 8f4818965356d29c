/*
 * Holds the installed app version and compares it with a newer version string kept in
 * recentlyVersion. The constructor reads the local version once through PackageManager. After a
 * successful HTTP reply, success runs the comparison through setUpVersionInfo.
 */
package com.solvotec.mth.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

public class UpdateManager extends BaseHttpManager {
    public static final String TAG = "UpdateManager";
    private Handler mHandler = new Handler();
    String recentlyVersion = "";
    String localVersion = "";
    private Context context;

    private OnVersionInfoCompareCompleteListener onVersionInfoCompareCompleteListener;

    public UpdateManager(Context context) {
        this.context = context;
        // Read only here, so this instance does not see a later change to the installed package.
        localVersion = getLocalVersion(context);

    }


    /**
     * Returns an empty string when the package lookup fails, and isNeedUpgrade treats that as no
     * upgrade.
     */
    public static String getLocalVersion(Context ctx) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0x00004000);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }


    public void getRecentlyVersionInfo() {



    }

    private boolean isNeedUpgrade() {
        if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(recentlyVersion)) {
            // A plain String comparison, character by character. For example, "2.1" against "2.0"
            // is positive at the last character, so an upgrade is reported. If either version is
            // empty, the result is false.
            int r = recentlyVersion.compareTo(localVersion);

            if (r > 0) {// 将服务器上的版本号与当前版本号的字符串做比较
                return true;// 发现新版本
            }
        }
        return false;
    }

    @Override
    protected void success(int urlId,final int state, int connectionId, Object data) {
        super.success(urlId,state, connectionId, data);
        setUpVersionInfo();

    }

    private void setOnVersionInfoCompareCompleteListener(OnVersionInfoCompareCompleteListener listener) {
        this.onVersionInfoCompareCompleteListener = listener;
    }

    private void setUpVersionInfo() {
        if (isNeedUpgrade()) {

        }

    }


    public interface OnVersionInfoCompareCompleteListener {
        void onVersionInfoCompareComplete();

    }
}
