/*
 * Shows a topic preview (title, text, position, time and a web image) above an editable remarks
 * field and two buttons. The constructor inflates the layout, binds every view and routes both
 * buttons to this dialog's own onClick, so the setters only work once construction has finished. A
 * click first runs the caller's optional listener for that button and then cancels the dialog.
 * Callers fill the preview through the setters and can read the trimmed remarks with
 * getRemarksText.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

public class ShareTopicDialog extends BaseTitleDialog implements View.OnClickListener {

	protected LinearLayout lldialog;
	protected EditText tvMsg;
	protected TextView btn1;
	protected TextView btn2;
	protected TextView topicTitie;
	protected TextView topicText;
	protected TextView topicPosition;
	protected TextView topicTime;
	protected WebImageView topicImage;
	protected ImageView ivLine;
	private View.OnClickListener onBtn1ClickListener;
	private View.OnClickListener onBtn2ClickListener;

	public ShareTopicDialog(Context ctx) {
		this(ctx, true);
	}

	public ShareTopicDialog(Context ctx, boolean cancelable) {
		super(ctx);
		// The content view has to be set before the findViewById calls below, because the dialog
		// can only find views that are already in its window.
		setContentView(View.inflate(getContext(),R.layout.dialog_share_topic,null),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        tvMsg = (EditText) this.findViewById(R.id.tvRetext);
        lldialog = (LinearLayout) this.findViewById(R.id.lldialog);
        // This container starts hidden, and no method in this class makes it visible again.
        lldialog.setVisibility(View.GONE);
		setCancelable(cancelable);
		// An empty string is passed so the base title bar shows no text unless a caller sets one
		// later.
		setTitle("");
		ivLine = (ImageView) this.findViewById(R.id.iv_line);
		topicImage = (WebImageView) this.findViewById(R.id.topicImage);
		btn1 = (TextView) this.findViewById(R.id.tvCancel);
		topicTitie = (TextView) this.findViewById(R.id.topicTitie);
		topicText = (TextView) this.findViewById(R.id.topicText);
		topicPosition = (TextView) this.findViewById(R.id.topicPosition);
		topicTime = (TextView) this.findViewById(R.id.topicTime);
		btn2 = (TextView) this.findViewById(R.id.tvOk);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			
			// The caller's listener runs first and the dialog is cancelled either way. With no
			// listener set, the button just closes the dialog.
			if (onBtn1ClickListener != null)
				onBtn1ClickListener.onClick(v);
			cancel();
			break;
		case R.id.tvOk:
			if (onBtn2ClickListener != null)
				onBtn2ClickListener.onClick(v);
			cancel();
			break;
		}
	}

	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}
	public String getRemarksText() {
		// Surrounding whitespace is removed, so a field with only spaces returns an empty string.
		return tvMsg.getText().toString().trim();
	}
	public void setBtn1Text(String text) {
		btn1.setText(text);
	}
	public void setTopicTitieText(String text) {
        topicTitie.setText(text);
	}
	public void setTopicTextText(String text) {
		topicText.setText(text);
	}
	public void setTopicPositionText(String text) {
		topicPosition.setText(text);
	}
	public void setTopicTimeText(String text) {
		topicTime.setText(text);
	}
	public void setTopicImage(String text) {
		// The argument is appended directly to the configured "bbsHost" value with no separator
		// added, so it must already be a path that fits that prefix.
		topicImage.load(com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+text);
	}
	
	public void setBtn2Text(String text) {
		btn2.setText(text);
	}

	public void setBtn1Visibility(boolean visible) {
		// GONE is used instead of INVISIBLE, so a hidden button also gives up its space in the
		// layout.
		if (visible)
			btn1.setVisibility(View.VISIBLE);
		else
			btn1.setVisibility(View.GONE);
	}

	public void setBtn2Visibility(boolean visibile) {
		if (visibile)
			btn2.setVisibility(View.VISIBLE);
		else
			btn2.setVisibility(View.GONE);
	}

	

	public void setOnBtn1ClickListener(View.OnClickListener onClickListener) {
		this.onBtn1ClickListener = onClickListener;
	}

	public void setOnBtn2ClickListener(View.OnClickListener onClickListener) {
		this.onBtn2ClickListener = onClickListener;
	}
}
