/*
 * Full-width popup, as tall as its content, that shows the no-internet layout; a caller may attach
 * one click handler to its whole root view.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvotec.mth.R;

public class NoInternetPopup extends PopupWindow{

    private Context mContext;
    private View view;
    public NoInternetPopup (Context context) {
        mContext = context;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

        // Inflated with no parent, so the root's own layout params are ignored and the width and
        // height set above decide the popup's size.
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_no_internet,null);

        this.setContentView(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

}
