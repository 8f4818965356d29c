/*
 * Pages through a fixed set of full-screen images and reveals the start button only on the last
 * page. That button opens the main screen or login, depending on the login state, and finishes the
 * guide so back does not return to it.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Guide pages shown on the first start ("first_start") and after an upgrade
 * ("version_upgrade"). The button on the last page goes on to the main screen when logged in,
 * otherwise to login.
 */
public class GuideActivity extends BaseTitleActivity {

	public static final String GUIDE_TYPE = "guide_type";
	public static final String FIRST_START = "first_start";
	public static final String VERSION_UPGRADE = "version_upgrade";

	/**
	 * Sets the page order; adding an image adds a page and moves the start button to the new last
	 * page.
	 */
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@ViewInject(R.id.vpGuide)
	private ViewPager vpGuide;
	@ViewInject(R.id.tvStart)
	private TextView tvStart;

	/** @param type "first_start" or "version_upgrade" */
	public static void actionActivity(Context context, String type) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra(GUIDE_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		vpGuide.setAdapter(new GuidePagerAdapter());
		vpGuide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2 and hides again when the
				// user swipes back.
				tvStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// onPageSelected does not fire for the initial page, so a one-page guide must show the
		// button here.
		tvStart.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setAboutTitle() {
		setNoTitle();
	}

	@Override
	protected boolean isStatudBarFloat() {
		return true;
	}

	@OnClick(R.id.tvStart)
	public void start(View v) {
		if (LoginManager.hasLogin()) {
			Indicator.goMian(this);
		} else {
			Indicator.goLogin(this);
		}
		finish();
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key object, so the value from instantiateItem is compared by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is made each time; pages the pager drops are removed through
			// destroyItem.
			ImageView page = new ImageView(GuideActivity.this);
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setImageResource(PAGES[position]);
			container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
