/*
 * Full-screen, focusable popup for a first-use guide that closes when its content is tapped or
 * when Back is pressed while it is showing.
 */
package com.solvotec.mth.component;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 第一次使用的引导图
 *
 */
public class FirstGuide extends PopupWindow {
	
	public FirstGuide(View contentView){
		super(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while showing; other keys return false so normal handling
				// continues.
				if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()){
					dismiss();
					return true;
				}else{
					return false;
				}
			}
		});
	}

}
