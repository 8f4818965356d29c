/*
 * Bottom dialog for a chat image: the save row passes its click straight to the caller's listener,
 * and the close row dismisses.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

public class SaveChatImageDialog extends ButtomDialog {

    private TextView save;
    private LinearLayout llClose;

    private View.OnClickListener listener;

    public SaveChatImageDialog(Context context, View.OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_save_chat_image);
        // Stored before bindViews() so the save row is given this listener at binding.
        this.listener = listener;
        bindViews();
    }

    private void bindViews() {
        save = (TextView) findViewById(R.id.save);
        llClose = (LinearLayout) findViewById(R.id.llClose);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Saving does not dismiss the dialog; the caller's listener decides whether to close it.
        save.setOnClickListener(listener);
    }
}
