// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): outcome of
// OSSFile.deleteInBackground, called on the transfer thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface DeleteCallback {
    void onSuccess(String objectKey);

    void onFailure(String objectKey, OSSException ossException);
}
