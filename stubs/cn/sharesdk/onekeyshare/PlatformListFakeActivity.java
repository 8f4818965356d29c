// Stand-in for ShareSDK / OnekeyShare (cn.sharesdk, not served by any registry):
// holds the listener type of the platform list's share button.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {
    public interface OnShareButtonClickListener {
        void onClick(View v, List<Object> checkedPlatforms);
    }
}
