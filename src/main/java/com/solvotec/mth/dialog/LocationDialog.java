/*
 * Two-button dialog with an editable text field and a community name label. Before showing it, the
 * caller sets the text, button labels, visibility and the two click callbacks. Either button runs
 * its callback first and then cancels the dialog. A callback can therefore still read the entered
 * text through getRemarksText.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

/**
 * 位置对话框
 */
public class LocationDialog extends BaseTitleDialog implements View.OnClickListener {


    /**
     * Despite the name this is an EditText, bound to R.id.tvRetext, and it holds user-editable
     * text.
     */
    protected EditText tvMsg;
    protected LinearLayout lldialog;
    protected TextView community_name;
    protected ImageView ivLine;
    protected TextView btn1;
    protected TextView btn2;

    private View.OnClickListener onBtn1ClickListener;
    private View.OnClickListener onBtn2ClickListener;

    public LocationDialog(Context ctx) {
        this(ctx, true);
    }

    public LocationDialog(Context ctx, boolean cancelable) {
        super(ctx);
        setContentView(View.inflate(getContext(), R.layout.dialog_location, null),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvMsg = (EditText) findViewById(R.id.tvRetext);
        lldialog = (LinearLayout) findViewById(R.id.lldialog);
        community_name = (TextView) findViewById(R.id.community_name);
        // The lldialog block is hidden and the title emptied, leaving only this layout's fields.
        lldialog.setVisibility(View.GONE);
        setCancelable(cancelable);
        setTitle("");
        ivLine = (ImageView) findViewById(R.id.iv_line);
        btn1 = (TextView) findViewById(R.id.tvCancel);
        btn2 = (TextView) findViewById(R.id.tvOk);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

    /**
     * Has the same effect as setMessage: both replace the field's current text.
     */
    public void setEdittext(String text) {
        tvMsg.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                if (onBtn1ClickListener != null) {
                    // The callback runs before cancel, so the field's contents are still available
                    // to it.
                    onBtn1ClickListener.onClick(v);
                }
                // Both buttons cancel whether or not a callback is set.
                cancel();
                break;
            case R.id.tvOk:
                if (onBtn2ClickListener != null) {
                    onBtn2ClickListener.onClick(v);
                }
                cancel();
                break;
        }
    }

    public void setMessage(String msg) {
        tvMsg.setText(msg);
    }
    /**
     * Leading and trailing whitespace is dropped, so "  Room 3 " comes back as "Room 3" and an
     * all-space entry comes back empty.
     */
    public String getRemarksText(){
        return  tvMsg.getText().toString().trim();
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setCommunity_name(String text) {
        community_name.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    /**
     * GONE removes the button from layout, letting the other button take its space, rather than
     * only hiding it.
     */
    public void setBtn1Visibility(boolean visible) {
        if (visible) {
            btn1.setVisibility(View.VISIBLE);
        } else {
            btn1.setVisibility(View.GONE);
        }
    }

    public void setBtn2Visibility(boolean visibile) {
        if (visibile) {
            btn2.setVisibility(View.VISIBLE);
        } else {
            btn2.setVisibility(View.GONE);
        }
    }

    public void setOnBtn1ClickListener(View.OnClickListener onClickListener) {
        onBtn1ClickListener = onClickListener;
    }

    public void setOnBtn2ClickListener(View.OnClickListener onClickListener) {
        onBtn2ClickListener = onClickListener;
    }


}
