/*
 * Works out one id for the device on the first call and caches it in a static field for the life
 * of the process; the random fallback id survives restarts through a private preferences file.
 */
package com.solvotec.frame.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identity of this device.
 */
public class Device {

    private static final String PREFS = "device";
    private static final String KEY_ID = "deviceId";

    private static String deviceId;

    /**
     * The Android id of the device; when the system gives none, a random id made once and kept
     * in the app's preferences. Never null or empty.
     */
    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            Context app = context.getApplicationContext();
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can come back empty or null, hence the fallback.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = sp.getString(KEY_ID, null);
                if (TextUtils.isEmpty(id)) {
                    // With the dashes removed the id is 32 hex digits.
                    id = UUID.randomUUID().toString().replace("-", "");
                    // commit writes synchronously, so the id is on disk before it is handed out.
                    sp.edit().putString(KEY_ID, id).commit();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
