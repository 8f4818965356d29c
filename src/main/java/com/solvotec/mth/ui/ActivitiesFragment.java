/*
 * Shows one kind of activity list, chosen by dataType (notice, guess, live or activity), in a
 * ListView. The list is backed by an inner adapter that switches on the same value to pick row
 * counts and row layouts. dataType is fixed at TYPE_LIVE and nothing shown reassigns it, so the
 * screen renders one fixed live row and sends no request. With the guess type, each view creation
 * would fetch quiz data over HTTP and bind one row per item, and the notice request fills a
 * one-string list. The inflated root view is cached across view recreations and detached from its
 * old parent before reuse.
 */
package com.solvotec.mth.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.security.MessageDigestUtils;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.GroupDetails;
import com.solvotec.mth.bean.GuessBean;
import com.solvotec.mth.netswork.HttpRequest;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动列表：公告、竞猜、直播
 * 
 */
public class ActivitiesFragment extends Fragment {
	public static final String GROUPID = "groupId";
	private View rootView;// 缓存Fragment的布局
	private ListView listView;
	private ImageView noDataShow;
	private NoticeAdapter adapter;
	private HttpRequest mHttpRequest;
	public static final String TYPE_NOTICE = "type_1";
	public static final String TYPE_GUESS = "type_2";
	public static final String TYPE_LIVE = "type_3";
	public static final String TYPE_ACTIVITY = "type_activity";
	/**
	 * Read by getDataForNet, the adapter constructor, getCount and getView. They must all see the
	 * same value, because the adapter only creates the list for the type that is current when it
	 * is built.
	 */
	private String dataType =  TYPE_LIVE;
	/**
	 * Filled from the GROUPID fragment argument when the notice request runs.
	 */
	private String groupId;
	private SetDialogShowListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mHttpRequest = MthApplication.getInstance().getmHttpRequest();
		// A fragment's view can be recreated while the instance survives. Reusing rootView keeps
		// the inflated layout, but it must first leave its previous parent, or adding it to the
		// new container throws IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_listview, container,
					false);
		} else {
			if (rootView != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				if (parent != null) {
					parent.removeView(rootView);
				}
			}
		}
		listView = (ListView) rootView.findViewById(R.id.listView);
		noDataShow = (ImageView) rootView.findViewById(R.id.noDataShow);
		// A new adapter is made on each view creation, so lists loaded earlier are dropped and
		// getDataForNet has to refill them.
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		getDataForNet();
		return rootView;
	}

	/**
	 * 请求网络
	 */
	private void getDataForNet(){
		// Only the guess type starts a request here; the other types render static rows or
		// nothing.
		switch (dataType) {
			case TYPE_NOTICE:
				break;
			case TYPE_GUESS:
				getGuessData();
				break;
			case TYPE_LIVE:

				break;
			case TYPE_ACTIVITY:

				break;
			default:break;
		}
	}
	
	private void getNoticeData(){
		// getArguments() is null for a fragment created without a Bundle, so the caller must
		// supply one containing GROUPID.
		groupId = getArguments().getString(GROUPID);
		mHttpRequest.httpPost(getActivity(), Constant.getNoticeList, ParamsUtil.getInstances().getNoticePramas(groupId),
				GroupDetails.class, new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						GroupDetails bean = (GroupDetails) result;
						// 显示空布局
						if (bean == null) {
							noDataShow.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						// 显示数据
						else {
							noDataShow.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// 设置 ListViews 填充数据集合(数据集合)
							List<String> data = new ArrayList<String>();
							data.add(bean.rules);
							adapter.setNoticeList(data);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}
				});
	}
	
	private void getGuessData(){
		// Signs the request by time: the yyyyMMddHHmmss timestamp plus a fixed string literal is
		// MD5-hashed. The timestamp and the hash are then appended as two path segments after
		// /activity/quiz/list/.
		String time=DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
		String authKey=MessageDigestUtils.MD5(time+"c2h1bW9vLmNu");
		String url = com.solvotec.frame.config.FrameConfig.getConfigItem("quizHost")+"/activity/quiz/list/"+ time+"/"+authKey;
		mHttpRequest.httpGet(getActivity(), url, null,
				GuessBean.class, new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						GuessBean bean = (GuessBean) result;
						// A null bean or null data leaves the adapter unchanged. onFailure does
						// nothing, so a failed request also leaves the list as it was.
						if (bean != null){
							List<GuessBean.Guess> data = bean.getResponseBody().getData();
							if (data != null){
								adapter.setGuessData(data);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}
				});
	}

	public void setListener(SetDialogShowListener listener) {
		this.listener = listener;
	}

	private class NoticeAdapter extends BaseAdapter {

		private List<String> noticeList;
		private List<GuessBean.Guess> guessList;

		public NoticeAdapter() {
			// Only the list for the type current at construction is created here; the others stay
			// null until their setter is called.
			switch (dataType) {
				case TYPE_NOTICE:
					noticeList = new ArrayList<String>();
					break;
				case TYPE_GUESS:
					guessList = new ArrayList<GuessBean.Guess>();
					break;
				case TYPE_LIVE:

					break;
				case TYPE_ACTIVITY:

					break;
				default:break;
			}
		}

		public void setNoticeList(List<String> data) {
			noticeList = data;
			notifyDataSetChanged();
		}

		public void setGuessData(List<GuessBean.Guess> data) {
			guessList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Notice and live always report one row, whatever the lists hold. Guess counts its
			// list, which gives 0 when the list is null. Activity and unknown types give no rows.
			int count = 0;
			switch (dataType) {
				case TYPE_NOTICE:
				case TYPE_LIVE:
					count = 1;
					break;
				case TYPE_GUESS:
					count = guessList == null ? 0 : guessList.size();
					break;
				case TYPE_ACTIVITY:
					break;
				default:break;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Every position returns null, so row data cannot be fetched through getItem, and
			// every row id is 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holders come from convertView's tag. getViewTypeCount is not overridden, so all rows
			// share one view type, and a recycled view matches the holder type only because
			// dataType stays the same.
			ViewHolderNotice mViewHolderNotice = null;
			ViewHolderGuess mViewHolderGuess = null;
			ViewHolderLive mViewHolderLive = null;
			switch (dataType) {
				case TYPE_NOTICE:
					if (convertView == null) {
						convertView = View.inflate(getActivity(),
								R.layout.item_activity_notice, null);
						mViewHolderNotice = new ViewHolderNotice();
						mViewHolderNotice.title = (TextView) convertView
								.findViewById(R.id.title);
						convertView.setTag(mViewHolderNotice);
					} else {
						mViewHolderNotice = (ViewHolderNotice) convertView.getTag();
					}
					String title = "dagytaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa" +
							position;
					if (TextUtils.isEmpty(title))
						return null;
					// setTitleColor colours just the bracketed prefix; the text after it keeps the
					// default colour.
					setTitleColor(mViewHolderNotice.title, "[群公告]", "[群公告] " + title);
					break;
				case TYPE_GUESS:
					if (convertView == null) {
						convertView = View.inflate(getActivity(),
								R.layout.item_activity_guess, null);
						mViewHolderGuess = new ViewHolderGuess();
						mViewHolderGuess.title = (TextView) convertView
								.findViewById(R.id.title);
						mViewHolderGuess.llGuess = (LinearLayout) convertView
								.findViewById(R.id.llGuess);
						mViewHolderGuess.guessImg = (ImageView) mViewHolderGuess.llGuess
								.findViewById(R.id.guessImg);
						mViewHolderGuess.llFirst = (LinearLayout) mViewHolderGuess.llGuess
								.findViewById(R.id.llFirst);
						mViewHolderGuess.llSecond = (LinearLayout) mViewHolderGuess.llGuess
								.findViewById(R.id.llSecond);
						mViewHolderGuess.llThird = (LinearLayout) mViewHolderGuess.llGuess
								.findViewById(R.id.llThird);
						mViewHolderGuess.llFourth = (LinearLayout) mViewHolderGuess.llGuess
								.findViewById(R.id.llFourth);
						mViewHolderGuess.firstName = (TextView) mViewHolderGuess.llGuess
								.findViewById(R.id.firstName);
						mViewHolderGuess.secondName = (TextView)  mViewHolderGuess.llGuess
								.findViewById(R.id.secondName);
						mViewHolderGuess.thirdName = (TextView) mViewHolderGuess.llGuess
								.findViewById(R.id.thirdName);
						mViewHolderGuess.fourthName = (TextView)  mViewHolderGuess.llGuess
								.findViewById(R.id.fourthName);
						convertView.setTag(mViewHolderGuess);
					} else {
						mViewHolderGuess = (ViewHolderGuess) convertView.getTag();
					}
					// position indexes guessList directly, and getCount's size bound keeps it in
					// range.
					GuessBean.Guess item = guessList.get(position);
					if (item == null)
						return null;
					setTitleColor(mViewHolderGuess.title, "[竞猜]", "[竞猜] " + item.getTitle());
					// Loads the item's photo into the row's ImageView through the application's
					// shared imageLoader.
					MthApplication.getInstance().imageLoader.displayImage(item.getPhoto(),mViewHolderGuess.guessImg);
					break;
				case TYPE_LIVE:
					if (convertView == null) {
						convertView = View.inflate(getActivity(),
								R.layout.item_activity_live, null);
						mViewHolderLive = new ViewHolderLive();
						mViewHolderLive.title = (TextView) convertView
								.findViewById(R.id.title);
						mViewHolderLive.firstImage = (ImageView) convertView
								.findViewById(R.id.firstImage);
						mViewHolderLive.firstTitle = (TextView) convertView
								.findViewById(R.id.firstTitle);
						mViewHolderLive.secondImage = (ImageView) convertView
								.findViewById(R.id.secondImage);
						mViewHolderLive.secondTitle = (TextView) convertView
								.findViewById(R.id.secondTitle);
						mViewHolderLive.thirdImage = (ImageView) convertView
								.findViewById(R.id.thirdImage);
						mViewHolderLive.thirdTitle = (TextView) convertView
								.findViewById(R.id.thirdTitle);
						mViewHolderLive.fourthImage = (ImageView) convertView
								.findViewById(R.id.fourthImage);
						mViewHolderLive.fourthTitle = (TextView) convertView
								.findViewById(R.id.fourthTitle);
						convertView.setTag(mViewHolderLive);
					} else {
						mViewHolderLive = (ViewHolderLive) convertView.getTag();
					}
					// Live rows show a fixed announcement; the four image and title slots are
					// looked up in the holder but not filled here.
					String item1 = "[直播] 即将发布，敬请期待";
					setTitleColor(mViewHolderLive.title, "[直播]", item1);
					break;
				case TYPE_ACTIVITY:
					break;
				default:break;
			}
			return convertView;
		}
		
		/**
		 * Colours the first occurrence of select inside item. Example: select "[竞猜]" (4 chars) in
		 * "[竞猜] X" gives fstart 0 and fend 4, so only the tag turns main_orange. If select were
		 * absent, indexOf would return -1 and setSpan would throw, so every caller passes an item
		 * that starts with select.
		 */
		private void setTitleColor(TextView title,String select,String item){
			SpannableStringBuilder style = new SpannableStringBuilder(item);
			int fstart = item.indexOf(select);
			int fend = fstart + select.length();
			style.setSpan(new ForegroundColorSpan(
							getResources().getColor(R.color.main_orange)), fstart, fend,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			title.setText(style);
		}

	}

	/**
	 * Caches the guess row's child views so a recycled row skips findViewById; the four option
	 * layouts and names are looked up inside llGuess.
	 */
	static class ViewHolderGuess {
		private TextView title,firstName,secondName,thirdName,fourthName;
		private ImageView guessImg;
		private LinearLayout llGuess,llFirst,llSecond,llThird,llFourth;

	}
	
	/**
	 * Caches the live row's title and its four image and title pairs.
	 */
	static class ViewHolderLive {
		private TextView title,firstTitle,secondTitle,thirdTitle,fourthTitle;
		private ImageView firstImage,secondImage,thirdImage,fourthImage;

	}

	static class ViewHolderNotice {
		private TextView title;

	}

	/**
	 * Single-method callback stored through setListener; it receives one boolean.
	 */
	public interface SetDialogShowListener {
		void setDialogShow(boolean value);
	}
}
