// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): a named bucket of the
// file store.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
