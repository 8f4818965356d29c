// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): makes the
// Authorization value of a request from its string-to-sign parts.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
                         String resource);
}
