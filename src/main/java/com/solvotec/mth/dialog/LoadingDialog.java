/*
 * Builds a non-cancelable progress dialog from the dialog_loading layout and shows or hides its
 * message line depending on whether a message is set.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseDialog;

/**
 * Spinning progress with an optional message, shown while a request runs. Not cancelable unless
 * the caller allows it.
 */
public class LoadingDialog extends BaseDialog {

    private TextView tvLoadingMessage;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        tvLoadingMessage = (TextView) findViewById(R.id.tvLoadingMessage);
        // Neither back nor an outside tap closes it; callers dismiss it when their work ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Starts with the text hidden until a message is given.
        setLoadingMessage(null);
    }

    /**
     * An empty message hides the text line and leaves only the spinner.
     */
    public void setLoadingMessage(String message) {
        tvLoadingMessage.setText(message);
        tvLoadingMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
