/*
 * Shows a home screen header with the user's neighborhood name and routes three header areas: one
 * closes the screen, one opens the related-to-me list and clears the new-praise marker, and one
 * opens the publish screen. onCreate binds the layout, then loads the current user and a client,
 * finds the views, fills the title and finally attaches listeners. The steps run in that order
 * because each one uses what the previous one set.
 */
package com.solvotec.mth.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.more.PublishCyfhActivity;
import com.solvotec.mth.utils.SettingUtils;

public class HomeTab_NewActivity extends BaseTitleLoadingActivity

{
	private MthHttpClient mClient;

	private UserInfo userInfo;

	private LinearLayout home_left;

	private TextView tv_title;
	private LinearLayout ll_right, ll_left;

	private String cityGroupId = "";

	private String communityGroupId = "";

	private ImageView redDot;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmenthometab_new);
		setNoTitle();

		initDatas();
		initView();
		initdata();
		initListeners();

	}

	private void initdata()
	{
		if (userInfo != null)
		{
			tv_title.setText(userInfo.getNeighborhoodName());
		}
	}

	private void initDatas()
	{

		mClient = new MthHttpClient(this);

		// Precondition: a user must be stored, because the group ids are read from it straight
		// away.
		userInfo = UserInfoManager.getUserInfo();

		cityGroupId = userInfo.getCityGroupId();

		communityGroupId = userInfo.getCommunityGroupId();
	}

	private void initListeners()
	{

		home_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ll_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goRelatedMe();
				// Right after the list is launched, the stored new-praise state is cleared and the
				// red dot is hidden.
				clearAgreeAndComment();
			}
		});
		ll_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(HomeTab_NewActivity.this,
						PublishCyfhActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView()
	{
		home_left = (LinearLayout) findViewById(R.id.home_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		redDot = (ImageView) findViewById(R.id.redDot);
	}

	/**
	 * 进入与我相关的页面
	 */
	private void goRelatedMe()
	{
		Intent intent = new Intent();
		intent.setClass(this, RelateMeActivity.class);
		startActivity(intent);
	}

	/**
	 * 清空赞和评论
	 */
	private void clearAgreeAndComment()
	{
		SettingUtils.clearNewPraise();
		setIsRedDotVisible(false);
	}

	protected void setIsRedDotVisible(boolean isVisible)
	{
		// Can be called before initView: when no dot view is bound, nothing changes.
		if (redDot != null)
		{
			if (isVisible)
			{
				redDot.setVisibility(View.VISIBLE);
			} else
			{
				// GONE rather than INVISIBLE, so the dot gives up its space in the layout.
				redDot.setVisibility(View.GONE);
			}
		}
	}

}
