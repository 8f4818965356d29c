/*
 * Wraps the Alibaba Cloud OSS Android SDK in static helpers that upload, delete or download a
 * single object in the background. Each call finds the bucket by name and addresses the object as
 * mainPath + "/" + objectKey, so a mainPath of photos with the key a.jpg gives photos/a.jpg.
 * Results arrive through SDK callbacks, which are forwarded to the caller's listener when one is
 * given; deletion only logs its outcome.
 */
package com.solvotec.mth.network;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;

import java.io.File;
import java.io.FileNotFoundException;

public class OssFileLoader {

    public static final String TAG = OssFileLoader.class.getSimpleName();

    public interface OnDownloadCallBack {
        public void complete(String name, String path);

        public void onProgress(String name, float photoLength);

        public void failed(Exception e, String name);
    }

    public interface OnUploadCallBack {
        public void complete(String name, File file);

        public void onProgress(String name, float photoLength);

        public void failed(Exception e, String name);
    }

    /**
     * Listener for asyncUpload. Each method is called from the matching SaveCallback method, and a
     * null listener is allowed.
     */
    public interface OssFileUploadListener {
        public void onUploadFailure(String objectKey, OSSException ossException);

        public void onUploadProgress(String objectKey, int byteCount, int totalSize);

        public void onUploadSuccess(String objectKey);
    }

    /**
     * Static counters for started and succeeded uploads, shared by all calls, never reset and used
     * only in log output; after three uploads begin and two finish they read 3 and 2.
     */
    private static int uploadCount = 0;
    private static int uploadSuccessCount = 0;

    /**
     * @param bucketName OSS空间名称
     * @param mainPath   主路径
     * @param objectKey  对象名称
     * @param file       要上传的文件
     */
    public static void asyncUpload(String bucketName, String mainPath, final String objectKey,
                                   final File file, final OssFileUploadListener listener) {
        // Falls back to the application getter when the static field has not been set yet.
        OSSService ossService = MthApplication.ossService;
        if (ossService == null) {
            ossService = MthApplication.getInstance().getOssService();
        }
        // Counted as soon as the call starts, before the file is checked, so a missing file still
        // increases uploadCount.
        uploadCount++;
        LOG.v(TAG,"上传张数："+uploadCount);
        OSSBucket bucket = ossService.getOssBucket(bucketName);
        OSSFile ossFile = ossService.getOssFile(bucket, mainPath + "/" + objectKey);
        try {
            // The file is always sent as application/octet-stream. A missing file throws
            // FileNotFoundException, which is caught below, and the listener is never called in
            // that case.
            ossFile.setUploadFilePath(file.getAbsolutePath(), "application/octet-stream");
            // Asks the SDK to check the MD5 sum of the uploaded data.
            ossFile.enableUploadCheckMd5sum();
            ossFile.uploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    uploadSuccessCount++;
                    LOG.v(TAG,"上传成功张数："+uploadSuccessCount);
                    Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
                    if (listener != null) {
                        listener.onUploadSuccess(objectKey);
                    }
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    if (listener != null) {
                        listener.onUploadProgress(objectKey, byteCount, totalSize);
                    }
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e(TAG, "[onFailure] - " + objectKey + " upload success!ossException:"
                            + ossException.toString());
                    if (listener != null) {
                        listener.onUploadFailure(objectKey, ossException);
                    }
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除阿里云中的文件
     *
     * @param bucketName
     * @param mainPath
     * @param objectKey
     */
    public static void deleteOOSFile(String bucketName, String mainPath, String objectKey) {
        OSSService ossService = MthApplication.ossService;
        if (ossService == null) {
            ossService = MthApplication.getInstance().getOssService();
        }
        OSSBucket bucket = ossService.getOssBucket(bucketName);
        OSSFile ossFile = ossService.getOssFile(bucket, mainPath + "/" + objectKey);
        // The caller gets no result from a delete; success and failure are only logged under the
        // tag ali.
        ossFile.deleteInBackground(new DeleteCallback() {
            @Override
            public void onSuccess(String objectKey) {
                Log.i("ali", "阿里云中的图片删除成功");
            }

            @Override
            public void onFailure(String s, OSSException e) {
                Log.i("ali", "阿里云中的图片删除失败");
            }

        });
    }

    public static void asyncDownload(String bucketName, String maintPath, String objectKey,
                                     String filePath, final OnDownloadCallBack callback) {
        // Reads only the static field, without the getter fallback that upload and delete use.
        final OSSService ossService = MthApplication.ossService;
        final OSSBucket bucket = ossService.getOssBucket(bucketName);
        Log.d(TAG, "bucketName:  " + bucketName + " objectKey:  " + objectKey
                + " filePath:  " + filePath);
        try {
            OSSFile ossFile = ossService.getOssFile(bucket, maintPath + "/" + objectKey);
            // The SDK writes the object to filePath. Any exception during setup is printed, and
            // the callback is not called.
            ossFile.downloadToInBackground(filePath, new GetFileCallback() {
                @Override
                public void onSuccess(String objectKey, String filePath) {
                    Log.d(TAG, "[onSuccess] - objectKey:" + objectKey + " download success!");
                    Log.d(TAG, "[onSuccess] - filePath:" + filePath + " download success!");
                    if (callback != null) {
                        callback.complete(objectKey, filePath);
                    }
                }

                // Download progress is dropped, so OnDownloadCallBack.onProgress is never called
                // from here.
                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.d(TAG, "[onFailure] - objectKey:" + objectKey);
                    Log.d(TAG, "[onFailure] - ossException:" + ossException.toString());
                    if (callback != null) {
                        callback.failed(ossException, objectKey);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
