/*
 * Fills BaseTitleDialog's content area with the dialog_message layout and routes both buttons'
 * clicks to onClick. Callers set the texts and listeners after construction. Because the dialog
 * itself handles the click, a listener never has to dismiss it.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

/**
 * Message box with a title, a message and two buttons. Each button runs its optional listener and
 * then dismisses the dialog; ivLine is the divider between the buttons.
 */
public class MessageDialog extends BaseTitleDialog {

    protected TextView tvMsg;
    protected ImageView ivLine;
    protected TextView btn1;
    protected TextView btn2;

    private View.OnClickListener onBtn1ClickListener;
    private View.OnClickListener onBtn2ClickListener;

    public MessageDialog(Context ctx) {
        // Cancelable by default.
        this(ctx, true);
    }

    public MessageDialog(Context ctx, boolean cancelable) {
        super(ctx);
        setContentView(R.layout.dialog_message);
        setCancelable(cancelable);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        btn1 = (TextView) findViewById(R.id.tvBtn1);
        btn2 = (TextView) findViewById(R.id.tvBtn2);
        // Clicks reach the overridden onClick, which tells the buttons apart by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtn1:
                if (onBtn1ClickListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    onBtn1ClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.tvBtn2:
                if (onBtn2ClickListener != null) {
                    onBtn2ClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void setMessage(String msg) {
        tvMsg.setText(msg);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the other button takes the freed space.
     */
    public void setBtn2Visibility(boolean visible) {
        btn2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBtn1ClickListener(View.OnClickListener onClickListener) {
        // Null clears the listener; the button then only dismisses.
        onBtn1ClickListener = onClickListener;
    }

    public void setOnBtn2ClickListener(View.OnClickListener onClickListener) {
        onBtn2ClickListener = onClickListener;
    }
}
