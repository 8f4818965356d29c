// Stand-in for the Baidu panorama SDK (com.baidu.panosdk, not served by any registry): size helper.
package com.baidu.panosdk.plugin.indoor.util;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
