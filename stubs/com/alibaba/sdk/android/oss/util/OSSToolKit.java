// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): the OSS request
// signature, "OSS <accessKey>:" + Base64(HMAC-SHA1(secretKey, content)).
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {
    private OSSToolKit() {
    }

    public static String generateToken(String accessKey, String secretKey, String content) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(utf8), "HmacSHA1"));
            byte[] signature = mac.doFinal(content.getBytes(utf8));
            return "OSS " + accessKey + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
