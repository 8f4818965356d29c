/*
 * Presents a titled menu with copy, delete and geiBack entries and hands every click on them to an
 * OnOperationListener. hideCopy, showCopy, hideBack and showBack toggle those entries; GONE
 * removes an entry from the layout entirely. Touching outside the dialog cancels it.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

/**
 * 操作提示对话框
 */
public class OptionsDialog extends BaseTitleDialog {

    private View mDialogView;
    OnOperationListener operationListener;
    Context context ;

    public OptionsDialog(Context context) {
        super(context);
        setContentView(R.layout.custom_options_dialog);
        // Keeps the content view so that show can animate the dialog body.
        mDialogView = getWindow().getDecorView()
                .findViewById(android.R.id.content);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.geiBack).setOnClickListener(this);
        this.context = context;
        setTitle("操作");
        setCanceledOnTouchOutside(true);
    }

    public void setOperationListener(OnOperationListener operationListener){
        this.operationListener = operationListener;
    }
    public void hideCopy(){
        findViewById(R.id.copy).setVisibility(View.GONE);
    }
    public void showCopy(){
        findViewById(R.id.copy).setVisibility(View.VISIBLE);
    }
    public void hideBack(){
        findViewById(R.id.geiBack).setVisibility(View.GONE);
    }
    public void showBack(){
        findViewById(R.id.geiBack).setVisibility(View.VISIBLE);
    }
    /**
     * Vibrates for 15 ms and starts the dialog_in animation before calling super.show, so every
     * showing repeats both effects.
     */
    @Override
    public void show() {
        Vibrator vibrator =(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(15);
        mDialogView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in));
        super.show();
    }
    public interface OnOperationListener{
        void onItemClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view on unchanged, so the listener tells the entries apart by view
        // id; the listener must be set before any entry can be clicked.
        operationListener.onItemClick(v);
    }

}
