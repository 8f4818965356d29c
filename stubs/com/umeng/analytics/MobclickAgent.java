// Stand-in for Umeng analytics (com.umeng.analytics, not served by any registry): usage analytics
// is a remote service, so nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }
}
