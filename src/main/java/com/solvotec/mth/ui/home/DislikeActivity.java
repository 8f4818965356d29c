/*
 * Lets the user pick a reason from a radio group and report it for one item. The item's type and
 * id come from the launching intent under EVENT_TYPE and EVENT_ID, and the checked button's label
 * is kept in content as the selection changes. submit sends the three values through mClient. A
 * successful reply shows a toast and closes the screen; a failure closes it only for state 3040.
 */
package com.solvotec.mth.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;

public class DislikeActivity extends BaseTitleLoadingActivity
{

	/**
	 * Label text of the checked radio button, which is what gets reported, not the button id.
	 */
	private String content = "";

	private String type = "";

	private String typeId = "";

	private RadioGroup radioGroup;

	private RadioButton radioEroticism, radioMarketing, radioRumor, radioOther;

	private Button btnSubmit;

	public static final String EVENT_TYPE = "event_type";

	public static final String EVENT_ID = "event_id";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getDatas();
		setContentView(R.layout.activity_dislike);
		// Views must be bound before the initial read below, because that read uses radioGroup and
		// expects the layout to check one button by default.
		bindMyViews();
		//初始化的时候给个默认值
		getContentByCheckIId(radioGroup.getCheckedRadioButtonId());
	}

	private void getDatas()
	{
		type = intent.getStringExtra(EVENT_TYPE);
		typeId = intent.getStringExtra(EVENT_ID);
	}

	private void getContentByCheckIId(int checkId)
	{
		// Finds the button by id in the activity layout and copies its visible label.
		content = ((RadioButton) findViewById(checkId)).getText().toString();
	}

	private void bindMyViews()
	{
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				getContentByCheckIId(checkedId);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}

	protected void submit()
	{
		mClient.report(type, content, typeId);

	}

	@Override
	public void setAboutTitle()
	{
		super.setAboutTitle();
		setTitle("不喜欢");
		setLeftImage(R.drawable.angleleft);
		setLeftText("返回");
		setLeftTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void success(int urlId, int state, int key, Object object)
	{
		super.success(urlId, state, key, object);
		AlertUtils.toast(this, "提交成功");
		finish();
	}

	@Override
	protected void failure(int urlId, int state, int key, Object object)
	{
		super.failure(urlId, state, key, object);
		// Any other failure state leaves the screen open after the base handling.
		if (state == 3040)
		{
			finish();
		}
	}

}
