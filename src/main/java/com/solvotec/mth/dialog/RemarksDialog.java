/*
 * Shows the dialog_remarks layout under the title set here. OK hands the entered text to any
 * EventBus subscriber for ReMarkBean and closes the dialog; cancel only closes it.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.ReMarkBean;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

import de.greenrobot.event.EventBus;

/**
 * Asks for a friend's remark name. OK posts the trimmed text as a ReMarkBean on EventBus, so the
 * open profile screen shows it; an empty text clears the remark.
 */
public class RemarksDialog extends BaseTitleDialog {

    private EditText etRemark;
    private TextView tvCancel;
    private TextView tvOk;

    public RemarksDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_remarks);
        setTitle("设置备注");
        etRemark = (EditText) findViewById(R.id.etRemark);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                // Trimming means a text of only spaces arrives as empty.
                EventBus.getDefault().post(new ReMarkBean(etRemark.getText().toString().trim()));
                dismiss();
                break;
            case R.id.tvCancel:
                // Nothing is posted on cancel, so subscribers keep the old remark.
                dismiss();
                break;
        }
    }
}
