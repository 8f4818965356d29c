/*
 * A ClickableSpan that leaves the text's paint untouched and, on click, starts MainTabActivity
 * with the span's type value passed as the "type" extra.
 */
package com.solvotec.mth.utils;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.solvotec.mth.ui.MainTabActivity;

public class NoLineClickSpan extends ClickableSpan {
    
	/**
	 * Copied into the launching Intent on every click.
	 */
	int type;
	int showcolor;
	
    public NoLineClickSpan(int type,int color) {

        super();
        this.type=type;
        this.showcolor=color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 不修改画笔，文字不显示下划线和链接颜色
    }

    @Override
    public void onClick(View widget) {
    	
    	Log.e("onclick", "已经被点击");
    	
    	// The Intent is built from the clicked view's own Context, so it starts from wherever the
    	// span is shown.
    	Intent intent=new Intent(widget.getContext(),MainTabActivity.class);
		intent.putExtra("type", type);
		widget.getContext().startActivity(intent);
    	
    }
}
