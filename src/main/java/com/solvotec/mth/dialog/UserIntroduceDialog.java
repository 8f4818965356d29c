/*
 * Shows a user profile popup with a nickname, a blurb and up to six group names, and closes itself
 * when the enter button is tapped. The constructor inflates dialog_user_introduce, hides the
 * lldialog container, looks up the text views and wires only enter to onClick. Callers fill the
 * views through the setters and register callbacks beforehand. onClick runs the matching callback
 * before cancel(), so the callback still sees the dialog open.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

import java.util.List;

import sj.keyboard.widget.EmoticonsEditText;

public class UserIntroduceDialog extends BaseTitleDialog implements
		OnClickListener {

	protected TextView btn2;

	protected TextView topicTime, topicPosition;
	protected EmoticonsEditText tvMsg;
	protected LinearLayout lldialog;
	protected WebImageView topicImage;
	protected ImageView ivLine;
	private View.OnClickListener onBtn1ClickListener;
	private View.OnClickListener onBtn2ClickListener;
	protected TextView enter;
	protected TextView nicknamealloc;// 昵称
	protected TextView blurb;// 简介
	protected TextView grout1 ;
	protected TextView grout2 ;
	protected TextView grout3 ;
	protected TextView grout4 ;
	protected TextView grout5 ;
	protected TextView grout6 ;

	public UserIntroduceDialog(Context ctx) {
		this(ctx, true);
	}

	public UserIntroduceDialog(Context ctx, boolean cancelable) {
		super(ctx);
		// The layout is inflated with a null parent and given these params, full width and wrapped
		// height, so its size comes from here rather than from the XML root.
		setContentView(View.inflate(getContext(), R.layout.dialog_user_introduce, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lldialog = (LinearLayout) findViewById(R.id.lldialog);
		// Nothing in this class makes lldialog visible again.
		lldialog.setVisibility(View.GONE);
		setCancelable(cancelable);
		setTitle("");
		nicknamealloc = (TextView) findViewById(R.id.nicknamealloc);
		blurb = (TextView) findViewById(R.id.blurb);
		enter = (TextView) findViewById(R.id.enter);
		grout1 = (TextView) findViewById(R.id.grout1);
		grout2 = (TextView) findViewById(R.id.grout2);
		grout3 = (TextView) findViewById(R.id.grout3);
		grout4 = (TextView) findViewById(R.id.grout4);
		grout5 = (TextView) findViewById(R.id.grout5);
		grout6 = (TextView) findViewById(R.id.grout6);
		enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			if (onBtn1ClickListener != null) {
				onBtn1ClickListener.onClick(v);
			}
			cancel();
			break;
		// Only enter gets this class as its click listener here, so this branch runs only if other
		// code routes tvOk clicks to onClick.
		case R.id.tvOk:
			if (onBtn2ClickListener != null) {
				onBtn2ClickListener.onClick(v);
			}
			cancel();
			break;
		default:
			break;

		}
		

	}
	
	
	public void setNicknameallocText(String text) {
		nicknamealloc.setText(text);
	}
	public void setblurbText(String text) {
		blurb.setText(text);
	}
	
	/**
	 * Fills grout1 to grout6 by list position, and entries past the sixth are skipped. Views for
	 * missing positions keep whatever text they had. grout4 to grout6 are made visible only when
	 * the list reaches them: a list of four shows grout4 and leaves grout5 and grout6 as the
	 * layout set them. A null list throws on size().
	 */
	public void setgroupText(List<Group> grout){
		for (int i = 0; i < grout.size(); i++) {
			
			if(i == 0){
				grout1.setText(grout.get(i).groupName);
			}
			if (i == 1) {
				grout2.setText(grout.get(i).groupName);
			}
			if (i == 2) {
				grout3.setText(grout.get(i).groupName);
			}
			if (i == 3) {
				grout4.setVisibility(View.VISIBLE);
				grout4.setText(grout.get(i).groupName);
			}
			if (i == 4) {
				grout5.setVisibility(View.VISIBLE);
				grout5.setText(grout.get(i).groupName);
			}
			if (i == 5) {
				grout6.setVisibility(View.VISIBLE);
				grout6.setText(grout.get(i).groupName);
			}

		}
		
	}

	public void setOnBtn1ClickListener(View.OnClickListener onClickListener) {
		this.onBtn1ClickListener = onClickListener;

	}

	public void setOnBtn2ClickListener(View.OnClickListener onClickListener) {
		this.onBtn2ClickListener = onClickListener;

	}

}
