// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): a bucket's access
// level; PRIVATE makes every request signed.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE
}
