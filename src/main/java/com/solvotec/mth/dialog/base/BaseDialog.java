/*
 * Creates every app dialog with the dialog_with_alpha style, then applies getTheme()'s style to
 * the dialog's context theme, so a subclass can swap the window style by overriding one method.
 */
package com.solvotec.mth.dialog.base;

import android.app.Dialog;
import android.content.Context;

import com.solvotec.mth.R;

/**
 * Root of the app's own dialogs: a window without title bar or frame, so each layout draws its
 * own background. Subclasses may return another style from getTheme().
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog_with_alpha);
        // The window decor is only built at the first setContentView, so a style applied here
        // still decides its title, background and dimming.
        getContext().getTheme().applyStyle(getTheme(), true);
    }

    /**
     * The style of this dialog's window.
     */
    protected int getTheme() {
        // Called from the constructor before subclass fields are set, so an override must return a
        // constant; the default matches the constructor's style, so the extra apply changes
        // nothing.
        return R.style.dialog_with_alpha;
    }
}
