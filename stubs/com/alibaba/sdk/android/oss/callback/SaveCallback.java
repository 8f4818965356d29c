// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): outcome of
// OSSFile.uploadInBackground, called on the transfer thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
