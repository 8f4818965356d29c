/*
 * Bottom share sheet with three share targets and a close label. A target tap reports its index
 * (0, 1 or 2) together with the dialog to the listener given at construction. Unlike the close
 * label, target taps do not dismiss the sheet, so the listener decides whether to close it.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

/**
 * 分享对话框
 */
public class NewShareDialog extends ButtomDialog {


    private TextView teClose;

    private LinearLayout share_neighborc;

    private LinearLayout share_group;

    private LinearLayout share_neighborcircle;

    /**
     * Must be non-null: the target handlers call it without a check, so a null listener throws on
     * the first target tap.
     */
    private OnItemClickListener clickListener;

    public NewShareDialog(Context context, OnItemClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_new_share);
        bindViews();
    }

    private void bindViews() {
        teClose = (TextView) findViewById(R.id.teClose);
        share_neighborc = (LinearLayout) findViewById(R.id.share_neighborc);
        share_group = (LinearLayout) findViewById(R.id.share_group);
        share_neighborcircle = (LinearLayout) findViewById(R.id.share_neighborcircle);

        teClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        share_neighborc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the share_neighborc row. The dialog is passed so the listener can
                // dismiss it.
                clickListener.onClick(NewShareDialog.this, 0);
            }
        });

        share_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the share_group row.
                clickListener.onClick(NewShareDialog.this, 1);
            }
        });

        share_neighborcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the share_neighborcircle row.
                clickListener.onClick(NewShareDialog.this, 2);
            }
        });
    }

    /**
     * itemId is 0, 1 or 2, matching the order in which the rows are bound.
     */
    public interface OnItemClickListener {

        void onClick(NewShareDialog dialog, int itemId);
    }
}
