// Stand-in for ShareSDK / OnekeyShare (cn.sharesdk, not served by any registry):
// the one-tap share page. No share platform is on this device: show() opens no page and sends
// nothing; it logs the content and reports an error for the chosen platform (or "ShareSDK") to the
// callback on the main thread. The platform list is never shown, so its button listener is not
// called.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private final StringBuilder content = new StringBuilder();
    private String platform;
    private PlatformActionListener callback;

    private void put(String key, Object value) {
        content.append(' ').append(key).append('=').append(value);
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        put("text", text);
    }

    public void setUrl(String url) {
        put("url", url);
    }

    public void setComment(String comment) {
        put("comment", comment);
    }

    public void setSite(String site) {
        put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        put("siteUrl", siteUrl);
    }

    public void setImageUrl(String imageUrl) {
        put("imageUrl", imageUrl);
    }

    public void setLatitude(float latitude) {
        put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        put("longitude", longitude);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    // The page options below only go into the log, as no page is shown.

    public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
        put("shareButtonListener", listener != null);
    }

    public void setSilent(boolean silent) {
        put("silent", silent);
    }

    public void setDialogMode() {
        put("dialogMode", true);
    }

    public void disableSSOWhenAuthorize() {
        put("sso", false);
    }

    public void setShareFromQQAuthSupport(boolean support) {
        put("shareFromQQAuth", support);
    }

    public void setEditPageBackground(View background) {
        put("editPageBackground", background);
    }

    public void setTheme(OnekeyShareTheme theme) {
        put("theme", theme);
    }

    public void show(Context context) {
        final Platform target = new Platform(platform != null ? platform : "ShareSDK");
        Log.i("OnekeyShare", "not shared (no share platform), to " + target.getName() + ":" + content);
        final PlatformActionListener listener = callback;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(target, Platform.SHARE, new Throwable("没有可用的分享平台"));
                }
            });
        }
    }
}
