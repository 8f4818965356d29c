/*
 * Single-message dialog with one OK button. The constructor fills the text and routes the button
 * tap to onClick, which hands the dialog to the caller's listener or closes it when there is none.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

public class InfoDialog extends BaseTitleDialog {

    private TextView tvContent;
    private TextView tvOk;
    public InfoDialog.OnClickListener listener;

    public InfoDialog(Context context, String info, InfoDialog.OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_info);
        bindMyViews();
        tvContent.setText(info);
        // Passing this works because BaseTitleDialog supplies the View.OnClickListener that
        // onClick overrides.
        tvOk.setOnClickListener(this);
        this.listener = listener;
    }

    private void bindMyViews() {
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvOk = (TextView) findViewById(R.id.tvOk);
    }

    @Override
    public void onClick(View view) {
        // When a listener is given, closing the dialog is left to it. The dialog stays open unless
        // the listener calls dismiss.
        if(listener != null){
            listener.click(this);
        } else {
            dismiss();
        }
    }

    public interface OnClickListener {

        void click(InfoDialog dialog);
    }
}
