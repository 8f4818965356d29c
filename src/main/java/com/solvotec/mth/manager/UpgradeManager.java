/*
 * Checks a remote configuration for a newer app build and walks the user through downloading and
 * installing it. getAppConfig posts to configUrl on a pool thread. The response is then handed
 * back through a Handler to the thread that built this object, where UpgradeChecker turns the
 * config into update info. initUpdate prepares an UpdatingDialog for the download and shows a
 * CheckUpdateDialog, whose choice starts, resumes or restarts the download or exits the app. The
 * listener is told once per check whether an update dialog was shown.
 */
package com.solvotec.mth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.solvotec.frame.checkupdate.UpgradeChecker;
import com.solvotec.frame.dataparser.TreeHashMap;
import com.solvotec.frame.util.FileUtils;
import com.solvotec.frame.util.HttpUtil;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.ThreadPools;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.dialog.CheckUpdateDialog;
import com.solvotec.mth.dialog.MessageDialog;
import com.solvotec.mth.dialog.UpdatingDialog;

import java.io.File;

public class UpgradeManager {
    static final String TAG = UpdateManager.class.getSimpleName();


    private OnCheckUpdateCompleteListener onCheckUpdateCompleteListener;

    private String configUrl;

    private UpdatingDialog mUpdatingDialog;
    private Context mContext;
    /**
     * Filled by the last successful check; initUpdate treats null as nothing to offer.
     */
    private UpgradeChecker.UpdateInfo mUpdateInfo;
    /**
     * Kept from getAppConfig and passed on to CheckUpdateDialog.
     */
    private boolean isAuto;
    private TreeHashMap<String, Object> mAppConfig;
    /**
     * A Handler built with no arguments binds to the constructing thread's looper, so this manager
     * must be created on a thread that has one. Posted work then runs there, which is where the
     * dialogs are shown.
     */
    private Handler handler = new Handler();

    public UpgradeManager(Context context, String configUrl) {
        this.mContext = context;
        this.configUrl = configUrl;
    }

    /**
     * Returns at once; the outcome arrives later through the listener or the dialogs.
     */
    public void getAppConfig(final boolean isAuto) {
        this.isAuto = isAuto;

        ThreadPools.execute(new Runnable() {

            @Override
            public void run() {
                HttpUtil.Response response;
                HttpUtil.setTimeout(10000);
                Log.i("mylog", "aa" + TAG);
                // This network call blocks, which is why it runs on the pool thread rather than on
                // the caller's thread.
                response = HttpUtil.doPostRequestWithParser(configUrl, null);
                LOG.i(TAG, "response:" + response);
                if (!isAuto) {
                }
                // Results are handled back on the handler's thread because initUpdate creates and
                // shows dialogs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (response.getState()) {
                            // State 1 is the only handled case; every other state falls through to
                            // callback(false).
                            case 1:
                                mAppConfig = (TreeHashMap<String, Object>) response.getResultData();
                                LOG.i(TAG, "AppConfig:" + String.valueOf(mAppConfig));

                                String awardList = (String) mAppConfig.getObjectByKey("Application/AwardList");
                                LOG.w(TAG, "awardList:" + awardList);

                                mUpdateInfo = UpgradeChecker.checkUpdate(mContext, mAppConfig);
                                LOG.i(TAG, "UpdateInfo:" + String.valueOf(mUpdateInfo));
                                initUpdate();

                                // Returning here skips the callback(false) below, because
                                // initUpdate reports the result itself.
                                return;

                        }
                        LOG.i(TAG, "response:" + String.valueOf(response));
                        callback(false);
                    }
                });
            }
        });
    }

    private void callback(boolean hasUpdate) {
        if (onCheckUpdateCompleteListener != null) {
            onCheckUpdateCompleteListener.onCheckUpdateComplete(hasUpdate);
        }

    }

    /**
     * Set in initUpdate and read later by the dialog listeners, which exit the app instead of just
     * closing a dialog when it is true.
     */
    boolean isForceUpdate = false;

    private void initUpdate() {
        final UpgradeChecker.UpdateInfo updateInfo = mUpdateInfo;
        if (updateInfo == null) {
            callback(false);
        } else {
            try {
                // The context must be a live Activity. A non-Activity context makes the cast
                // throw, and a finishing Activity returns early; both cases report no update.
                Activity app = (Activity) mContext;
                if (app.isFinishing()) {
                    callback(false);
                    return;
                }
            } catch (Exception e) {
                callback(false);
                return;
            }

            // Update status 1 marks a forced update; any other value lets the user dismiss the
            // download dialog.
            isForceUpdate = updateInfo.getUpdateStatus() == 1;

            mUpdatingDialog = new UpdatingDialog(mContext, updateInfo);

            mUpdatingDialog.setOnCancelUpdateClickListener(new UpdatingDialog.OnCancelUpdateClickListener() {

                @Override
                public void onCancelUpdateClick(String url) {
                    if (isForceUpdate) {
                        MthApplication.getInstance().exit();
                    } else {
                        mUpdatingDialog.dismiss();
                    }
                }
            });
            mUpdatingDialog.setOnUpdateCompleteListener(new UpdatingDialog.OnUpdateCompleteListener() {

                @Override
                public void onUpdateComplete(String url, File currentFile) {
                    // Hands the downloaded APK to the system installer through a view intent, then
                    // exits the app.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(currentFile),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    MthApplication.getInstance().exit();
                }
            });

            mUpdatingDialog.setOnUpdateErrorListener(new UpdatingDialog.OnUpdateErrorListener() {

                @Override
                public void OnUpdateError(String url, File currentFile) {
                    // A failed optional download leaves the dialog as it is; only a forced update
                    // quits.
                    if (isForceUpdate) {
                        MthApplication.getInstance().exit();

                    }
                }
            });

            CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog(mContext, isAuto, new CheckUpdateDialog.OnCheckUpgradeListener() {
                @Override
                public void onCheckUpgrade(int requestCode) {
                    // Codes 0 and 2 both start the download, code 1 exits the app, and any other
                    // code does nothing.
                    switch (requestCode) {
                        case 0:
                        case 2:
                            // The file name is derived from the update address and the latest
                            // version, so a file left from an earlier attempt at the same version
                            // is found again.
                            String fileName = UpdatingDialog.getApkFileName(updateInfo.getUpdateAddress(), updateInfo.getLatestVersion());
                            String path = MthApplication.getInstance().getHomePath();
                            final File apkFile = new File(path, fileName);
                            // An existing non-empty file offers a choice: continuing keeps the
                            // file for the dialog to resume from, while restarting deletes it
                            // first.
                            if (apkFile.exists() && apkFile.length() > 0) {
                                MessageDialog messageDialog = new MessageDialog(mContext);
                                messageDialog.setTitle("下载提示");
                                messageDialog.setMessage("检测到当前的新版本已经下载了" + FileUtils.formatFileSize(apkFile.length()) + ", 是否接着上次的下载进度继续下载？");
                                messageDialog.setBtn1Text("继续下载");
                                messageDialog.setBtn2Text("重新下载");
                                messageDialog.setOnBtn1ClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mUpdatingDialog.show();
                                        mUpdatingDialog.startUpdate();
                                    }
                                });

                                messageDialog.setOnBtn2ClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        apkFile.delete();
                                        mUpdatingDialog.show();
                                        mUpdatingDialog.startUpdate();
                                    }
                                });
                                messageDialog.show();
                            } else {
                                mUpdatingDialog.show();
                                mUpdatingDialog.startUpdate();
                            }
                            break;
                        case 1:
                            MthApplication.getInstance().exit();
                            break;
                    }

                }
            });
            checkUpdateDialog.setUpdateInfo(updateInfo);
            checkUpdateDialog.show();
            // Reported as soon as the dialog is shown, before the user picks any option.
            callback(true);
        }
    }


    public void setOnCheckUpdateCompleteListener(OnCheckUpdateCompleteListener onCheckUpdateCompleteListener) {
        this.onCheckUpdateCompleteListener = onCheckUpdateCompleteListener;
    }

    public interface OnCheckUpdateCompleteListener {
        void onCheckUpdateComplete(boolean hasUpdate);
    }

}
