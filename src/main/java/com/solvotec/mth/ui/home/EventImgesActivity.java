/*
 * Shows a swipeable full-screen gallery of SNSImage items passed in the intent, starting at a
 * given position. getDatas fills the image list, image type and customer id. createFragments turns
 * each list entry into one FullScreenImageFragment carrying that image, and bindMyViews moves the
 * pager to the start page and keeps a position counter in step with page changes.
 */
package com.solvotec.mth.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.ui.FullScreenImageFragment;
import com.solvotec.mth.ui.base.BaseTabActivity;

import java.util.ArrayList;
import java.util.List;

public class EventImgesActivity extends BaseTabActivity
{

	private String customerId = "";

	private TextView tvSerialNumber;

	public static final String EVENT_TYPE = "0";

	public static final String ALBUM_TYPE = "1";

	public static final String MERCHANT_ALBUM_TYPE = "2";

	public static final String CUSTOMER_ID = "customer_id";

	public static final String IMAGE_TYPE = "image_type";

	public static final String CURRENT_IMAGE_POSITION = "current_position";

	public static final String IMAGES = "images";

	private int currentPosition = 0;

	/**
	 * Replaced by the list from the IMAGES extra; page i shows element i.
	 */
	List<SNSImage> iamges = new ArrayList<SNSImage>();

	private String iamgeType = "";

	List<String> urls = new ArrayList<String>();

	private static final String TAG = "EventImgesActivity";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Extras are read before super.onCreate so the fields used by createFragments are set
		// before the base setup runs; bindMyViews comes after because it uses the inherited
		// viewPager.
		getDatas();
		super.onCreate(savedInstanceState);
		bindMyViews();
	}

	@Override
	protected int getContentView()
	{
		return R.layout.activity_event_images;
	}

	private void bindMyViews()
	{

		viewPager.setCurrentItem(currentPosition);
		tvSerialNumber = (TextView) findViewById(R.id.tvSerialNumber);
		// The counter is one-based: currentPosition 2 in a list of 5 shows 3/5.
		tvSerialNumber.setText(currentPosition + 1 + "/" + iamges.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				// Guards against a page event arriving before the counter view is found.
				if (tvSerialNumber != null)
				{
					tvSerialNumber.setText(arg0 + 1 + "/" + iamges.size());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	@Override
	protected boolean isStatudBarFloat()
	{
		return true;
	}

	private void getDatas()
	{
		Intent intent = getIntent();
		currentPosition = intent.getIntExtra(CURRENT_IMAGE_POSITION, 0);
		iamges = (List<SNSImage>) intent.getSerializableExtra(IMAGES);
		iamgeType = intent.getStringExtra(IMAGE_TYPE);
		customerId = intent.getStringExtra(CUSTOMER_ID);
		LOG.i(TAG, iamges.toString());
	}

	@Override
	public void setAboutTitle()
	{
		super.setAboutTitle();
		setNoTitle();
	}

	@Override
	public List<String> getTitles()
	{
		// No tab titles are supplied; isTitleTab below also reports false.
		return null;
	}

	@Override
	public List<Fragment> createFragments()
	{

		List<Fragment> fragments = new ArrayList<Fragment>();

		for (int i = 0; i < iamges.size(); i++)
		{
			FullScreenImageFragment fragMent = new FullScreenImageFragment();
			Bundle bundle = new Bundle();
			// A null entry still gets a fragment with an empty bundle, which keeps page indexes
			// aligned with list positions.
			if (iamges.get(i) != null)
			{
				if (customerId != null && !TextUtils.isEmpty(customerId))
				{
					bundle.putString(CUSTOMER_ID, customerId);
				}
				bundle.putString(IMAGE_TYPE, iamgeType);
				bundle.putSerializable("image", iamges.get(i));
			}

			fragMent.setArguments(bundle);
			fragments.add(fragMent);
		}

		return fragments;
	}

	@Override
	public boolean isTitleTab()
	{
		return false;
	}
}
