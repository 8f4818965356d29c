/*
 * Shows a person's nickname, gender and introduction text with an exit icon. The caller fills the
 * three texts through the setters after construction. Tapping exit runs the optional callback and
 * then cancels the dialog.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

/**
 * 介绍对话框
 */
public class IntroduceDialog extends BaseTitleDialog implements View.OnClickListener {

    protected ImageView exit;
    protected TextView introduceNickname;
    protected TextView introduceText;
    protected LinearLayout lldialog;
    protected TextView gender;

    private View.OnClickListener onBtn1ClickListener;

    public IntroduceDialog(Context ctx) {
        this(ctx, true);
    }

    public IntroduceDialog(Context ctx, boolean cancelable) {
        super(ctx);
        // The content is inflated to full width and only as tall as it needs.
        setContentView(View.inflate(getContext(), R.layout.dialog_introduce, null),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        lldialog = (LinearLayout) findViewById(R.id.lldialog);
        // The lldialog block is hidden and the title emptied, so only this layout's own views
        // show.
        lldialog.setVisibility(View.GONE);
        // Controls whether the back key or an outside tap may close the dialog; the one-argument
        // constructor passes true.
        setCancelable(cancelable);
        setTitle("");
        introduceText = (TextView) findViewById(R.id.introduceText);
        exit = (ImageView) findViewById(R.id.exit);
        introduceNickname = (TextView) findViewById(R.id.introduceNickname);
        gender = (TextView) findViewById(R.id.gender);
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                if (onBtn1ClickListener != null) {
                    onBtn1ClickListener.onClick(v);
                }
                // cancel is used rather than dismiss, so any cancel listener also fires. It runs
                // after the callback, so a null callback still closes the dialog.
                cancel();
                break;
        }
    }

    /**
     * Each setter writes straight into a view bound in the constructor, so it can be called before
     * or after show.
     */
    public void setlntroduceText(String text) {
        introduceText.setText(text);
    }

    public void setgenderText(String text) {
        gender.setText(text);
    }


    public void setintroduceNickname(String text) {
        introduceNickname.setText(text);
    }

    public void setOnBtn1ClickListener(View.OnClickListener onClickListener) {
        onBtn1ClickListener = onClickListener;
    }

}
