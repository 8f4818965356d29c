/*
 * Encrypts and decrypts strings with DESedeCoder, using the device ID as the key bytes and hex
 * text as the ciphertext form. getKey fetches the key before each operation and keeps it in the
 * static KEY once it is non-empty. Both methods return null for empty input and, after logging,
 * for any failure.
 */
package com.solvotec.mth.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solvotec.frame.device.Device;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.security.DESedeCoder;
import com.solvotec.frame.util.security.Hex;
import com.solvotec.mth.MthApplication;

import java.io.UnsupportedEncodingException;

public abstract class MTHDesCoder {

    final static String TAG = MTHDesCoder.class.getSimpleName();

    static String KEY;

    static {
        Context context = MthApplication.getInstance();
        Device.getDeviceId(context);
    }

    private static void getKey() {
        if (TextUtils.isEmpty(KEY)) {
            Context context = MthApplication.getInstance();
            KEY = Device.getDeviceId(context);
        }
    }

    public static String encrypt(String data) {
        getKey();
        String signatureString = null;

        if (TextUtils.isEmpty(data)) {
            return signatureString;
        }

        try {
            // The plaintext is encoded as UTF-8, while KEY.getBytes() uses the platform default
            // charset.
            byte[] signatureBytes = DESedeCoder.encrypt(data.getBytes("utf-8"), KEY.getBytes());
            signatureString = Hex.bytesToHexString(signatureBytes);
        } catch (UnsupportedEncodingException e) {
            LOG.e(TAG, e.getMessage());
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
        return signatureString;
    }

    public static String decrypt(String signatureString) {

        String dataString = null;

        if (TextUtils.isEmpty(signatureString)) {
            return dataString;
        }

        getKey();
        try {
            // Input must be hex text as produced by encrypt; the decrypted bytes are read back as
            // UTF-8.
            byte[] signatureBytes = Hex.hexStringToBytes(signatureString);
            byte[] dataBytes = DESedeCoder.decrypt(signatureBytes, KEY.getBytes());
            dataString = new String(dataBytes, "utf-8");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return dataString;
    }

}
