/*
 * Gives subclasses a shared title bar. onCreate binds the bar's views into inherited fields, lets
 * the subclass fill the bar through setAboutTitle, then sizes and colours the status bar strip.
 * The setContentView overrides place subclass content inside flContent instead of replacing the
 * window, so the bar stays. The setters change single parts of the bar. The loading dialog is
 * created on first use and dismissed in onDestroy.
 */
package com.solvotec.mth.ui.base;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.LoadingDialog;

/**
 * Activity base with the shared title bar of activity_base_title: a left back area, a centred
 * title, a right area with two texts and an image, and a status bar strip above the title. The
 * subclass content goes into flContent.
 */
public class BaseTitleActivity extends BaseActivity {

	protected MthApplication mApplication;
	private View statusBar;
	/**
	 * Read by setSystemBar during onCreate; a later change has no effect unless setSystemBar runs
	 * again.
	 */
	private boolean isStatudBarFloat = false;
	/**
	 * Remembered so setSystemBar applies the colour chosen through setStatusBarColor, even when
	 * that call came before the strip was sized.
	 */
	private int statusBarColorRes = R.color.title_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MthApplication.getInstance();
		// Binding must come first, because setAboutTitle and the setters below use these views.
		bindTitleViews();
		// Subclasses that read extras for the title must read them before super.onCreate.
		setAboutTitle();
		// Runs after setAboutTitle, so a status bar colour that a subclass set there is the one
		// applied.
		setSystemBar();
	}

	private void bindTitleViews() {
		ll_root = (RelativeLayout) findViewById(R.id.ll_root);
		ll_title_bar_container = (RelativeLayout) findViewById(R.id.ll_title_bar_container);
		rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar_container);
		flContent = (FrameLayout) findViewById(R.id.fr_content);
		statusBar = findViewById(R.id.statusBar);
		titleBottomLine = findViewById(R.id.title_bottom_line);

		llLeft = (LinearLayout) findViewById(R.id.ll_left);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		tvLeftBack = (TextView) findViewById(R.id.tvLeftBack);

		llCenter = (LinearLayout) findViewById(R.id.ll_center);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		llRight = (LinearLayout) findViewById(R.id.ll_right);
		tvRight1 = (TextView) findViewById(R.id.tv_right1);
		tvRight2 = (TextView) findViewById(R.id.tv_right2);
		ivRight = (ImageView) findViewById(R.id.iv_right);
	}

	/**
	 * Default title: a back arrow that closes the screen. Subclasses call super and then change
	 * texts, colours and buttons.
	 */
	public void setAboutTitle() {
		setLeftImage(R.drawable.angleleft);
		setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 返回的是否开启沉浸式状态栏，true为开启 */
	protected boolean isStatudBarFloat() {
		return isStatudBarFloat;
	}

	/** Must be called before super.onCreate to take effect on the first layout. */
	public void setIsStatudBarFloat(boolean isStatudBarFloat) {
		this.isStatudBarFloat = isStatudBarFloat;
	}

	/** 是否设置statusbar为颜色与titlebar相同 */
	protected boolean isNeedStatueBar() {
		return true;
	}

	/**
	 * The window draws under a translucent status bar. A floating screen lets its content reach
	 * the top; the others fill the strip above the title with the status bar colour.
	 */
	public void setSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the window always draws under the status bar. The strip below is
			// what keeps the title bar clear of it.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Layouts without a statusBar view get only the translucent flag.
		if (statusBar == null) {
			return;
		}
		if (!isStatudBarFloat() && isNeedStatueBar()
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
			// The strip takes the system status bar height. If that dimension is not found the
			// height is 0 and the strip takes no space.
			lp.height = getStatusBarHeight();
			statusBar.setLayoutParams(lp);
			statusBar.setBackgroundColor(getResources().getColor(statusBarColorRes));
			statusBar.setVisibility(View.VISIBLE);
		} else {
			statusBar.setVisibility(View.GONE);
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's own dimension by name, which returns 0 when it does not exist.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/** @param colorRes a colour resource id, e.g. R.color.main_orange */
	public void setStatusBarColor(int colorRes) {
		statusBarColorRes = colorRes;
		if (statusBar != null) {
			statusBar.setBackgroundColor(getResources().getColor(colorRes));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against flContent without attaching, so the layout's own layout parameters are
		// kept when it is added.
		View view = getLayoutInflater().inflate(layoutResID, flContent, false);
		// Each call replaces earlier content; only the title bar and the status strip stay.
		flContent.removeAllViews();
		flContent.addView(view);
	}

	@Override
	public void setContentView(View view) {
		flContent.removeAllViews();
		// A view given without parameters fills the whole content area.
		flContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		flContent.removeAllViews();
		flContent.addView(view, params);
	}

	// ---- title ----

	public void setTitle(String title) {
		// The null check lets this run on layouts that have no title view.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Unlike the String overload, this one also sets the window's own title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	public void setTitleColor(int color) {
		if (tvTitle != null) {
			tvTitle.setTextColor(color);
		}
	}

	public void setTitleBgColor(int color) {
		// Unlike the title setters, this and the left and right setters assume their views exist
		// in the layout.
		rlTitleBar.setBackgroundColor(color);
	}

	public void setTitlteButtomLineVisisble(boolean isVisible) {
		if (titleBottomLine != null) {
			titleBottomLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setNoTitle() {
		rlTitleBar.setVisibility(View.GONE);
		if (titleBottomLine != null) {
			titleBottomLine.setVisibility(View.GONE);
		}
	}

	// ---- left ----

	public void setLeftText(String text) {
		tvLeftBack.setText(text);
		tvLeftBack.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setLeftTextColor(int color) {
		tvLeftBack.setTextColor(color);
	}

	public void setLeftImage(int imageId) {
		ivLeft.setImageResource(imageId);
		ivLeft.setVisibility(View.VISIBLE);
	}

	public void setLeftImageIsVisible(boolean isVisible) {
		ivLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setLeftNotVisible() {
		// INVISIBLE rather than GONE, so the left area keeps its space in the layout.
		llLeft.setVisibility(View.INVISIBLE);
	}

	public void setLeftOnClickListener(View.OnClickListener listener) {
		llLeft.setOnClickListener(listener);
	}

	// ---- right ----

	public void setRightText1(String text) {
		tvRight1.setText(text);
		tvRight1.setVisibility(View.VISIBLE);
	}

	/** @param size text size in sp */
	public void setRightText1(String text, float size) {
		setRightText1(text);
		tvRight1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setRightText1Color(int color) {
		tvRight1.setTextColor(color);
	}

	public void setRightText1Color(ColorStateList colors) {
		tvRight1.setTextColor(colors);
	}

	public void setRightText1ClickListener(View.OnClickListener listener) {
		// Only the text gets this listener. setRightClickListener covers the whole right area.
		tvRight1.setOnClickListener(listener);
	}

	/** Same as setRightText1ClickListener; both names are in use. */
	public void setRightText1OnClickListener(View.OnClickListener listener) {
		setRightText1ClickListener(listener);
	}

	public void setRightText2(String text) {
		tvRight2.setText(text);
		tvRight2.setVisibility(View.VISIBLE);
	}

	public void setRightText2ClickListener(View.OnClickListener listener) {
		tvRight2.setOnClickListener(listener);
	}

	public void setRightImage(int imageId) {
		ivRight.setImageResource(imageId);
		ivRight.setVisibility(View.VISIBLE);
	}

	/** Listener for the whole right area (texts and image that have no listener of their own). */
	public void setRightClickListener(View.OnClickListener listener) {
		llRight.setOnClickListener(listener);
	}

	// ---- loading ----

	public void showLoading() {
		showLoadingDialog("正在加载...");
	}

	public void showLoadingDialog(String message) {
		// Skipped while the activity is finishing, so no dialog is shown on a closing screen.
		if (isFinishing()) {
			return;
		}
		// One dialog per activity, reused with each new message.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setLoadingMessage(message);
		loadingDialog.show();
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away.
		hideLoadingDialog();
		super.onDestroy();
	}
}
