/*
 * Presets MessageDialog's title, message and button texts; callers only add the button 2 listener.
 */
package com.solvotec.mth.dialog;

import android.content.Context;

/**
 * Shown when a guest (tourist account) taps something that needs a real account. Button 1 only
 * closes; the caller sets button 2 to open the login screen.
 */
public class TouristDialog extends MessageDialog {

    public TouristDialog(Context ctx) {
        // Cancelable by default, like MessageDialog.
        this(ctx, true);
    }

    public TouristDialog(Context ctx, boolean cancelable) {
        super(ctx, cancelable);
        setTitle("提示");
        setMessage("您当前是游客身份，登录后才能使用此功能");
        setBtn1Text("取消");
        setBtn2Text("去登录");
    }
}
