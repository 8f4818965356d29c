/*
 * Bottom dialog with one action row and one cancel row. Both close the dialog, and the action row
 * first calls the listener if one is set.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

public class PreferenceDialog2 extends ButtomDialog implements View.OnClickListener {

    private LinearLayout llAction;
    private LinearLayout llCancel;

    private OnActionButtonClickListener onActionButtonClickListener;

    private Context context;

    public PreferenceDialog2(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_preference2);
        bindViews();
    }

    private void bindViews() {
        llAction = (LinearLayout) findViewById(R.id.llAction);
        llCancel = (LinearLayout) findViewById(R.id.llCancel);

        llAction.setOnClickListener(this);
        llCancel.setOnClickListener(this);
    }

    /**
     * Optional; with no listener set, the action row only closes the dialog.
     */
    public void setOnActionButtonClickListener(OnActionButtonClickListener onActionButtonClickListener) {
        this.onActionButtonClickListener = onActionButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCancel://取消
                dismiss();
                break;
            case R.id.llAction:
                // The callback runs before dismiss(), so it still sees the dialog open.
                if (onActionButtonClickListener != null) {
                    onActionButtonClickListener.onActionButtonClick();
                }
                dismiss();
                break;
        }
    }

    public interface OnActionButtonClickListener {
        public void onActionButtonClick();
    }
}
