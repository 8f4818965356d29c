/*
 * Bottom menu offering three idle-item categories plus a close row, laid out and wired in the
 * constructor so it is ready before it is shown. Every tap closes the menu first. A category tap
 * then reports 0, 1 or 2 to the listener if one has been set; the close row only dismisses.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

/**
 * 闲置分类菜单
 */
public class IdleCategoryDialog extends ButtomDialog implements View.OnClickListener {

    Context context;
    private LinearLayout llIdleGiveNeighbor;
    private LinearLayout llIdleSell;
    private LinearLayout llIdleBuy;
    private LinearLayout llClose;
    /**
     * These three constants are the only values ever passed to onIdleCategoryMenuClick.
     */
    public static final int IDLE_GIVE_NEIGHBOR = 0;
    public static final int IDLE_SELL = 1;
    public static final int IDLE_BUY = 2;
    private OnIdleCategoryDialogClickListener listener;

    public IdleCategoryDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_idle_catepory);
        bindViews();
    }

    private void bindViews() {
        llIdleGiveNeighbor = (LinearLayout) findViewById(R.id.llIdleGiveNeighbor);
        llIdleSell = (LinearLayout) findViewById(R.id.llIdleSell);
        llIdleBuy = (LinearLayout) findViewById(R.id.llIdleBuy);
        llClose = (LinearLayout) findViewById(R.id.llClose);
        llIdleGiveNeighbor.setOnClickListener(this);
        llIdleSell.setOnClickListener(this);
        llIdleBuy.setOnClickListener(this);
        llClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing. Only the four rows bound in bindViews can reach this
        // handler.
        switch (v.getId()) {
            case R.id.llIdleGiveNeighbor:
                // The menu is closed before the listener runs, so the listener never sees it still
                // on screen.
                dismiss();
                if (listener != null) {
                    listener.onIdleCategoryMenuClick(IDLE_GIVE_NEIGHBOR);
                }
                // A null listener is allowed; the tap then just closes the menu.
                break;
            case R.id.llIdleSell:
                dismiss();
                if (listener != null) {
                    listener.onIdleCategoryMenuClick(IDLE_SELL);
                }
                break;
            case R.id.llIdleBuy:
                dismiss();
                if (listener != null) {
                    listener.onIdleCategoryMenuClick(IDLE_BUY);
                }
                break;
            case R.id.llClose:
                dismiss();
                break;
        }
    }

    public void setOnIdleCategoryDialogClickListener(OnIdleCategoryDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * This only delegates to the parent; it adds no behaviour of its own.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Receives IDLE_GIVE_NEIGHBOR, IDLE_SELL or IDLE_BUY for the row that was tapped.
     */
    public interface OnIdleCategoryDialogClickListener {

        void onIdleCategoryMenuClick(int itemId);
    }
}
