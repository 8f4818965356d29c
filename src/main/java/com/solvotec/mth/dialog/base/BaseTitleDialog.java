/*
 * Installs the dialog_base_title frame once through the superclass setContentView, then redirects
 * every setContentView overload into its flContent container, so subclass layouts land under the
 * title. setTitle both sets the text and toggles the title line's visibility.
 */
package com.solvotec.mth.dialog.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvotec.mth.R;

/**
 * Dialog with a title line above its content. The content set by a subclass goes below the title;
 * the title line is hidden while the title is empty. Subclasses handle their views' clicks in
 * onClick.
 */
public abstract class BaseTitleDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvTitle;
    private FrameLayout flContent;

    public BaseTitleDialog(Context context) {
        super(context);
        // Must go through super, since this class's own setContentView uses flContent, which is
        // still null here.
        super.setContentView(R.layout.dialog_base_title);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        // Hidden until a non-empty title is set.
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes each call replace the content instead of stacking layouts.
        flContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, flContent, true);
    }

    @Override
    public void setContentView(View view) {
        // A view given without params fills the width and wraps its height.
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContent.removeAllViews();
        flContent.addView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload, so an empty string
        // also hides the line.
        setTitle(getContext().getText(titleId));
    }

    @Override
    public abstract void onClick(View v);
}
