// Stand-in for ShareSDK / OnekeyShare (cn.sharesdk, not served by any registry):
// no share platform is on this device, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Does nothing here, unlike ShareSDK's initSDK.
     */
    public static void initSDK(Context context) {
    }
}
