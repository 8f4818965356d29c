/*
 * Collapsible text block: setText lays the text out without limits, counts its lines and, when
 * there are more than five, clips it to five and shows a toggle. Tapping the toggle switches
 * between all lines and five, changes its label and tells the listener the new state. setIsExpand
 * applies a state from outside without calling the listener.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvotec.mth.R;

public class MoreTextView extends FrameLayout{

	TextView contentView;
	TextView openView;
	protected boolean isExpand = false;
	private final static String TAG = "MyTextView";
	/**
	 * Collapsed height in lines, and the count above which the toggle appears.
	 */
	private int defaultLine = 5;
	private Context context;
	public MoreTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.text_layout, this);
		contentView = (TextView) findViewById(R.id.content_text);
		openView = (TextView) findViewById(R.id.open_view);
		openView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told before the line count changes.
				MoreTextView.this.isExpand = !MoreTextView.this.isExpand;
				if (onStateChangeListener != null) {
					onStateChangeListener.onStateChange(isExpand);
				}
				if (MoreTextView.this.isExpand) {
					contentView.setLines(contentView.getLineCount());
					// The labels read "collapse" when expanded and "full text" when collapsed.
					MoreTextView.this.openView.setText("收起");
				} else {
					contentView.setLines(defaultLine);
					MoreTextView.this.openView.setText("全文");
				}
			}
		});
	}

	public void setText(String str) {
		// Clearing both limits first lets the text lay out at full length, so the count is not
		// capped by an earlier collapse.
		contentView.setMinLines(0);
		contentView.setMaxLines(Integer.MAX_VALUE);
		contentView.setText(str);

		int count;
		// Before the view has been laid out there is no Layout, so the count is estimated by
		// measuring instead.
		if(contentView.getLayout() == null){
			count = getLineNumber();
		}else{
			count = contentView.getLineCount();
		}
		Log.i(TAG,"行数为:" + count + "内容为:" + str);
		// Five lines or fewer hide the toggle and leave the text unclipped.
		if (count > defaultLine) {
			contentView.setLines(defaultLine);
			openView.setVisibility(VISIBLE);
		} else {
			openView.setVisibility(GONE);
		}

	}

	private int getLineNumber() {
		//这里设置为窗口宽度
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// The estimate assumes the text may use the full window width.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(wm.getDefaultDisplay().getWidth(),
				MeasureSpec.AT_MOST);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		contentView.measure(widthMeasureSpec, heightMeasureSpec);

		int lineHeight = contentView.getLineHeight();
		// Integer division rounds down; e.g. a measured height of 180 px at 36 px per line gives 5
		// lines.
		int lineNum = contentView.getMeasuredHeight() / lineHeight;
		return lineNum;
	}

	public OnStateChangeListener onStateChangeListener;
	public void setOnStateChangeListener(
			OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	public interface OnStateChangeListener {
		void onStateChange(boolean isExpand);
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
		int count;
		if(contentView.getLayout() == null){
			count = getLineNumber();
		}else{
			count = contentView.getLineCount();
		}
		if (count > defaultLine) {
			if (MoreTextView.this.isExpand) {
				contentView.setLines(contentView.getLineCount());
				MoreTextView.this.openView.setText("收起");
			} else {
				contentView.setLines(defaultLine);
				MoreTextView.this.openView.setText("全文");
			}
		} else {
			// Short text is fixed at exactly its own line count.
			contentView.setLines(count);
		}
	}
}
