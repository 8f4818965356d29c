/*
 * Retries uploading images whose earlier upload failed. Failed images are saved through
 * UploadImageDBManager. A Timer then runs UploadFailureImagesTask every 10 seconds, reloading all
 * stored records and sending each existing file to OSS. A record is deleted once its upload
 * succeeds or its file is gone. The timer stops itself as soon as the store returns null or an
 * empty list. A connectivity receiver registered on the application, together with the NetEvent
 * handler, restarts the timer whenever the network comes back.
 */
package com.solvotec.mth.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.bean.UploadImage;
import com.solvotec.mth.event.NetEvent;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UploadFailureImageManager {

    private static UploadFailureImageManager instance;
    private static final String TAG = UploadFailureImageManager.class.getSimpleName();
    private Timer timer;
    /**
     * 10 × 1000 ms is the gap between retry passes; the first pass runs at once.
     */
    private static final long TIME_PERIOD = 1000 * 10;
    /**
     * Guards against scheduling twice, because a TimerTask can be scheduled only once and a second
     * schedule call would throw.
     */
    private boolean isTimerStart;
    private UploadFailureImagesTask uploadFailureImagesTask;
    /**
     * Overwritten by each timer pass with the records then in the store.
     */
    private List<UploadImage> images;
    protected Net2Receiver netReceiver;


    private UploadFailureImageManager() {
        timer = new Timer();
        images = new ArrayList<>();
        isTimerStart = false;
        LOG.i(TAG, "EventBus 注册");
        //网络变化的广播
        netReceiver = new Net2Receiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context once, when the singleton is first built, so the
        // receiver lives with the application rather than with any screen.
        MthApplication.getInstance().registerReceiver(netReceiver, mFilter);
    }

    public static UploadFailureImageManager getInstance() {
        if (instance == null) {
            instance = new UploadFailureImageManager();
        }
        return instance;
    }

    /**
     * Only an enabled network starts retries; a disabled one leaves a running timer alone.
     */
    public void onEventMainThread(NetEvent ne) {
        LOG.i(TAG, "网络是否可用  onEventMainThread：" + ne.isEnable());
        LOG.d(TAG, "onEventMainThread 当前线程：" + Thread.currentThread().getId());
        if (ne.isEnable()) {
            startUploadFailureImages();
        }
    }

    /**
     * Uploads are asynchronous, so this returns before any of them finishes. A record is removed
     * only in onUploadSuccess, so failed uploads stay stored for the next pass.
     */
    public void uploadImages(List<UploadImage> images) {
        if (!images.isEmpty()) {
            LOG.i("uploadImages", "要上传的图片张数：" + images.size());
            for (int i = 0; i < images.size(); i++) {
                final UploadImage image;
                image = images.get(i);
                LOG.i("uploadImages", "要上传的图片：" + image);
                try {
                    File file = new File(image.localPath);
                    if (file.exists()) {
                        if (image != null) {
                            OssFileLoader.asyncUpload(image.bucketName, image.mainPath, image.objectKey, file, new OssFileLoader.OssFileUploadListener() {

                                @Override
                                public void onUploadSuccess(String objectKey) {
                                    deleteFailureUploadImageWhenSuccess(image);    //从本地数据库中删除一个发送失败的图片纪录
                                }

                                @Override
                                public void onUploadProgress(String objectKey, int byteCount, int totalSize) {

                                }

                                @Override
                                public void onUploadFailure(String objectKey, OSSException ossException) {
                                    ossException.printStackTrace();
                                    LOG.e(TAG, " ossException: " + ossException.toString());

                                }
                            });
                        }
                    } else {
                        // A record whose local file no longer exists is never sent, so it is
                        // dropped rather than retried on every pass.
                        deleteFailureUploadImageWhenSuccess(image);
                    }
                } catch (Exception e) {
                    // Any exception while preparing the upload also drops the record.
                    deleteFailureUploadImageWhenSuccess(image);
                }
            }
        }
    }

    /**
     * Writes a scaled copy of path to localPath, then stores the produced bitmap's real width and
     * height back on the record. isCompress is set even when no bitmap came back or when sizeType
     * is neither 0 nor 1.
     */
    private void compressImage(UploadImage uploadImage) {
        if (uploadImage.sizeType == 0) {
            String orgCachePath = uploadImage.localPath;
            Bitmap thumb = BitmapUtil.getThumbnail(uploadImage.path, uploadImage.owi, uploadImage.ohi, 1.5f, orgCachePath);
            if (thumb != null) {
                // A rotated image is saved again with its rotation applied, overwriting the file
                // at the cache path.
                if (uploadImage.rotateDegree != 0) {
                    BitmapUtil.saveBitmapToFile(thumb, orgCachePath, uploadImage.rotateDegree);
                }
                uploadImage.ohi = thumb.getHeight();
                uploadImage.owi = thumb.getWidth();

            }
        } else if (uploadImage.sizeType == 1) {
            String thuCachePath = uploadImage.localPath;
            Bitmap thumb = BitmapUtil.getThumbnail(uploadImage.path, uploadImage.twi, uploadImage.thi, 0.3f, thuCachePath);
            if (thumb != null) {
                if (uploadImage.rotateDegree != 0) {
                    BitmapUtil.saveBitmapToFile(thumb, thuCachePath, uploadImage.rotateDegree);
                }
                uploadImage.thi = thumb.getHeight();
                uploadImage.twi = thumb.getWidth();
            }

        }
        uploadImage.isCompress = true;
    }

    public void startUploadFailureImages() {
        LOG.i(TAG, "网络是否可用  startUploadFailureImages：" + isNetConnect());
        LOG.d(TAG, "startUploadFailureImages  当前线程1：" + Thread.currentThread().getId());
        // Needs a connection and no timer already running; otherwise the call does nothing.
        if (isNetConnect() && !isTimerStart) {
            LOG.i(TAG, "开始开启定时器");
            // stopTask nulls both the timer and the task, and a cancelled Timer or TimerTask
            // cannot be scheduled again, so fresh ones are built here.
            if (timer == null) {
                timer = new Timer();
            }
            if (uploadFailureImagesTask == null) {
                uploadFailureImagesTask = new UploadFailureImagesTask();
            }
            // A delay of 0 runs the first pass immediately on the Timer's own thread, then again
            // every TIME_PERIOD.
            timer.schedule(uploadFailureImagesTask, 0, TIME_PERIOD);
            isTimerStart = true;
            LOG.i(TAG, "开启定时器");
        }
    }

    private void stopTask() {
        if (uploadFailureImagesTask != null) {
            uploadFailureImagesTask.cancel();
            uploadFailureImagesTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isTimerStart = false;
    }

    private boolean isNetConnect() {
        return Utils.isConnect();
    }

    class UploadFailureImagesTask extends TimerTask {
        @Override
        public void run() {
            Log.d(TAG, "UploadFailureImagesTask 当前线程id:" + Thread.currentThread().getId());
            // Runs on the Timer thread, so the store is read off the caller's thread.
            images = UploadImageDBManager.getInstance().findAllSerializable();
            if (images == null) {
                // Both null and an empty list stop the timer; the next save or reconnection starts
                // it again.
                stopTask();
                LOG.i(TAG, "没有可发送的图片,定时器取消 ");
            } else {
                if (!images.isEmpty()) {
                    Log.i(TAG, "images的大小：" + images.size());
                    Log.i(TAG, "" + String.valueOf(images));
                    uploadImages(images);
                } else {
                    stopTask();
                    LOG.i(TAG, "数据库中没有未发送成功的图片,定时器取消 ");

                }
            }
        }
    }

    /**
     * Used on success, and also to drop records whose file is missing or whose upload threw before
     * starting.
     */
    protected static void deleteFailureUploadImageWhenSuccess(UploadImage image) {
        UploadImageDBManager.getInstance().deleteSerializable(image);
    }

    protected static void saveUploadFailureThuImage(UploadImage image) {
        UploadImageDBManager.getInstance().saveSerializable(image);
    }

    /**
     * Saving restarts retries straight away, so when online the image is picked up by an immediate
     * pass.
     */
    public void saveUploadFailureImage(UploadImage image) {
        UploadImageDBManager.getInstance().saveSerializable(image);
        LOG.i(TAG, "保存的发送失败的图片：" + image);
        startUploadFailureImages();
    }

    public void saveUploadImages(List<UploadImage> images) {
        UploadImageDBManager.getInstance().saveAll(images);
        startUploadFailureImages();
    }


    class Net2Receiver extends BroadcastReceiver {
        private ConnectivityManager mConnectivityManager;
        private NetworkInfo netInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Only an active, available network triggers retries; a disconnect only logs and
                // leaves any running timer alone.
                if (netInfo != null && netInfo.isAvailable()) {
                    LOG.i(TAG, "发布网络联通事件---");
                    LOG.i(TAG, "发布网络联通事件----onReceive-------当前线程id:" + Thread.currentThread().getId());
                    netInfo.getTypeName();
                    startUploadFailureImages();
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        /*当前使用无线网络*/
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        /*当前使用有线网络*/
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        /*当前使用2g/3g */
                    }
                } else {
                    LOG.i(TAG, "发布网络断开事件---");
                }
            }
        }
    }
}
