/*
 * Text-entry panel that stays hidden until show() focuses its edit box, reveals itself and raises
 * the soft keyboard; hide() clears the box, drops the keyboard and collapses the panel. Its child
 * views are looked up after inflation, so it must be built from a layout holding those ids before
 * either method is called.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;

public class CustomInputPanelView2 extends LinearLayout implements View.OnClickListener {

	private Context context;
	InputMethodManager inputMethodManager;

	private EditText conentEdit;
	private ImageView ivFace;
	private TextView tvSend;

	public CustomInputPanelView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomInputPanelView2(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here rather than in the constructors because the children exist only once
		// inflation has finished; show() and hide() rely on these fields.
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		conentEdit = (EditText) findViewById(R.id.conentEdit);
		ivFace = (ImageView) findViewById(R.id.ivFace);
		tvSend = (TextView) findViewById(R.id.tvSend);
	}

	public void show() {
		conentEdit.requestFocus();
		setVisibility(VISIBLE);
		// toggleSoftInput flips the current keyboard state rather than forcing it open.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hide() {
		conentEdit.setHint(null);
		conentEdit.setText(null);
		inputMethodManager.hideSoftInputFromWindow(conentEdit.getWindowToken(), 0);
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {

	}
}
