/*
 * Builds a title-bar page inside a fragment. onCreate installs a fixed layout that holds a
 * status-bar spacer, a title bar with left, center and right slots, and a content frame. After the
 * views are bound, subclasses fill the title through setAboutTitle and the protected setters, and
 * their own layouts go into the content frame through the overridden setContentView methods. The
 * spacer is sized to the system status bar and tinted with the title color, unless isNeedStatueBar
 * is overridden to return false.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.testin.agent.TestinAgent;

public abstract class BaseTitleFragment extends BaseFragment{
	
	protected MthApplication mApplication;
	protected RelativeLayout ll_root;
	protected RelativeLayout rlTitleBar;
	protected FrameLayout flContent;
	protected SystemBarTintManager mTintManager;

	// 标题栏三个部分
	protected LinearLayout llLeft;
	protected ImageView ivLeft;

	protected LinearLayout llCenter;
	protected TextView tvTitle;

	protected LinearLayout llRight;
	protected ImageView ivRight;
	private ImageView redDot;
	private View statusBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the parent's setContentView directly, because the overrides below add into
		// flContent, which is still null at this point.
		super.setContentView(R.layout.fragment_base_title);
		mApplication = MthApplication.getInstance();
		
		// Order matters: views must be bound before setAboutTitle lets the subclass write into
		// tvTitle and the image slots, and before the spacer is sized.
		bindViews();
		setAboutTitle();
		setStatueBarView();
		TestinAgent.init(getActivity()); 
	}

	private void setStatueBarView() {
		if (isNeedStatueBar()) {
			statusBar.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
			lp.height = getStatusBarHeight();
			statusBar.setLayoutParams(lp);
			statusBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
		} else {
			statusBar.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否设置statusbar为颜色与titlebar相同
	 */
	protected boolean isNeedStatueBar() {
		return true;
	}

	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the platform dimension is absent, so the result stays 0 and
		// the spacer collapses to zero height.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void setNoTitle() {
		rlTitleBar.setVisibility(View.GONE);
	}
	
	private void bindViews() {
		ll_root = (RelativeLayout) findViewById(R.id.ll_root);
		rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar_container);
		flContent = (FrameLayout) findViewById(R.id.fr_content);
		
		llLeft = (LinearLayout) findViewById(R.id.ll_left);
		ivLeft = (ImageView) findViewById(R.id.iv_left);

		llCenter = (LinearLayout) findViewById(R.id.ll_center);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		llRight = (LinearLayout) findViewById(R.id.ll_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		statusBar = findViewById(R.id.statusBar);
		redDot = (ImageView) findViewById(R.id.redDot);
	}
	

	protected void setIsRedDotVisible(boolean isVisible){
		
		// Guards against a layout without a redDot view, where findViewById returned null and the
		// call then does nothing.
		if(redDot == null){
			return ;
		}
		
		if(isVisible){
			redDot.setVisibility(View.VISIBLE);
		}else{
			redDot.setVisibility(View.GONE);
		}
	}
	
	protected void setTitleInvisible() {
		rlTitleBar.setVisibility(View.GONE);
	}

	protected void setTitle(int resId) {
		if(tvTitle != null)
			tvTitle.setText(resId);
	}

	protected void setTitle(String title) {
		if(tvTitle != null)
			tvTitle.setText(title);
	}

	protected void setLeftImage(int imageId) {
		if(ivLeft != null){
			// A slot hidden with GONE is made visible first, so setting an image is enough to show
			// it.
			if(ivLeft.getVisibility() == View.GONE)
				ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setImageResource(imageId);
		}
	}

	protected void setLeftOnClickListener(View.OnClickListener listener) {
		// The listener goes on the whole left container, whereas setRightImageListener attaches to
		// ivRight itself.
		llLeft.setOnClickListener(listener);
	}

	protected void setRightImage(int imageId) {
		if(ivRight != null){
			if(ivRight.getVisibility() == View.GONE)
				ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(imageId);
		}
	}

	protected void setRightImageListener(View.OnClickListener listener) {
		if(ivRight != null){
			if(ivRight.getVisibility() == View.GONE)
				ivRight.setVisibility(View.VISIBLE);
			ivRight.setOnClickListener(listener);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates against flContent without attaching, so the root gets layout params from the
		// frame, and then replaces any earlier content; this only works once onCreate has bound
		// flContent.
		View view = activity.getLayoutInflater().inflate(layoutResID,
				flContent, false);
		flContent.removeAllViews();
		flContent.addView(view);
	}

	@Override
	public void setContentView(View view) {
		flContent.removeAllViews();
		// A view passed without params fills the content frame in both directions.
		flContent.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		flContent.removeAllViews();
		flContent.addView(view, params);
	}

	public abstract void setAboutTitle() ;
	
}
