/*
 * Shows the signed-in user's gold total above a paged list of gold records, built on a generic
 * loading-list base activity. The total is first filled from the stored UserInfo and later
 * replaced whenever a UserInfo arrives at onEventMainThread. Each successful list response also
 * writes its gold and experience values back through UserInfoManager. The exchange button opens an
 * ExchangeDialog whose choice starts one of two conversion activities, and the close button
 * finishes with a custom exit animation.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.GoldRecord;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.dialog.ExchangeDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.ScreenUtils;

import java.util.List;

import org.json.JSONObject;

public class MyGoldActivity extends BaseLoadingListActivity<GoldRecord>
		implements View.OnClickListener {
	/**
	 * Filled from each successful response in success and then passed on to UserInfoManager.
	 */
	String experience;
	String gold;
	int[] loc = new int[2];

	private ImageView ivClose;
	private TextView convert;
	private View popUpView;
	private PopupWindow popupWindow;
	private UserInfo userInfo;
	private TextView tvTotalGoldNum;
	private RelativeLayout rlTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		getDatas();
		super.onCreate(savedInstanceState);

		bindMyViews();

		getGoldInfo();
	}

	private void getGoldInfo() {
	}

	@Override
	protected boolean isStatudBarFloat() {
		return true;
	}

	private void getDatas() {
		userInfo = UserInfoManager.getUserInfo();
	}

	@Override
	protected boolean isAutoPullRefresh() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_gold;
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setNoTitle();
	}

	@Override
	public int setEmptyText() {
		return R.string.no_my_gold_tip;
	}

	/**
	 * Replaces the total set in bindMyViews with the gold of the UserInfo that was passed in.
	 */
	public void onEventMainThread(UserInfo u) {
		setUpGoldInfo(u.getGold());
	}

	private void bindMyViews() {
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		
		// push the title bar below the floating status bar
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rlTitle.getLayoutParams());  
		// The lp copy keeps the current width and height. Its top margin equals the status bar
		// height, so the title sits below the bar that isStatudBarFloat lets the content draw
		// under.
		lp.setMargins(0, ScreenUtils.getStatusHeight(this)  , 0, 0);
		rlTitle.setLayoutParams(lp);

		ivClose = (ImageView) findViewById(R.id.ivClose);
		convert = (TextView) findViewById(R.id.tv_convert);
		convert.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		
		tvTotalGoldNum = (TextView)findViewById(R.id.tvTotalGoldNum);
		// With no stored user, the text keeps whatever the layout defines.
		if(null != userInfo) tvTotalGoldNum.setText(userInfo.getGold());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose:
			finish();
			break;

		case R.id.tv_convert:

			ExchangeDialog dialog = new ExchangeDialog(context, new ExchangeDialog.OnExChangeListener() {
						@Override
						public void onExChange(String ex) {
							if ("兑换礼券".equals(ex)) {
								Intent intent = new Intent(context, ConvertGiftActivity2.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										ConvertSharkActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.appear_buttom_in, R.anim.disppear_no_dispear);
							}
						}
					});
			dialog.show();
		default:
			break;
		}
	}

	private void showPopupwindows(View v) {
		if (popupWindow == null) {
			popUpView = View.inflate(getApplicationContext(),
					R.layout.popup_convert, null);

			popUpView.findViewById(R.id.gift).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ConvertGiftActivity2.class);
							startActivity(intent);
							popupWindow.dismiss();
						}
					});
			popUpView.findViewById(R.id.shark).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ConvertSharkActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.disppear_no_dispear, R.anim.disappear_top_out);
							popupWindow.dismiss();
						}
					});
			popupWindow = new PopupWindow(popUpView,
					DensityUtils.dp2px(context, 133),
					DensityUtils.dp2px(context, 93), true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			v.getLocationInWindow(loc);
			popupWindow.showAsDropDown(v, 0, 100);
			popupWindow.update();
		} else {
			popupWindow.showAsDropDown(v, 0, 200);
			popupWindow.update();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.disppear_no_dispear, R.anim.disappear_top_out);
	}

	@Override
	public void loadDataPage(int pageIndex) {
		mClient.giftsList(String.valueOf(pageIndex), pageSize);
	}

	@Override
	public int getListUrlId() {
		return R.string.goldRecordList;
	}

	@Override
	public String getListKeyName() {
		return "goldRecordList";
	}

	@Override
	public GoldRecord createT(String jsonStr) {
		return GoldRecord.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		return new GoldListAdapter(this, datas);
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);

		JSONObject json = (JSONObject) data;

		experience = JSONUtil.getString(json, "experience");
		gold = JSONUtil.getString(json, "gold");

		UserInfoManager.changeUserInfo(10, gold);
		UserInfoManager.changeUserInfo(8,
				experience);
	}

	private void setUpGoldInfo(String gold) {
		tvTotalGoldNum.setText(gold);
	}

	/**
	 * Inflates list_my_gold rows and reuses recycled rows through a ViewHolder kept in the view
	 * tag.
	 */
	class GoldListAdapter extends ArrayAdapter<GoldRecord> {
		public GoldListAdapter(Context context, List<GoldRecord> comments) {
			super(context, 0, comments);
		}

		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(getContext(),
						R.layout.list_my_gold, null);

				holder = new ViewHolder();
				holder.tvGoldInfo = (TextView) convertView
						.findViewById(R.id.tvGoldInfo);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final GoldRecord gold = (GoldRecord) getItem(position);
			// The text is parsed as HTML, so plain spaces would collapse. The four &nbsp; entities
			// keep a fixed gap, so a formatted time T and description D display as T followed by
			// four spaces and then D.
			holder.tvGoldInfo.setText(Html
					.fromHtml(MTHUtils.getDataByTimeStr3(gold.getReceivedTime()) + "&nbsp;&nbsp;&nbsp;&nbsp;"
							+ gold.getDescription()));
			return convertView;
		}

		class ViewHolder {
			TextView tvGoldInfo;
		}
	}
}
