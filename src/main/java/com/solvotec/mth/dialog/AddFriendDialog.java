/*
 * Lets the user search other users by keyword and lists the matches. A search tap sends the
 * trimmed keyword through MthHttpClient, which reports back to this dialog as its response
 * listener. loadSuccess parses the JSON with Gson into SearchFriends, copies the results into
 * searchList, and shows either the list or the no-result panel. The adapter is built on the first
 * non-empty result and only notified afterwards, because it wraps the same searchList object.
 * Tapping a row opens that user's detail screen and dismisses the dialog.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.SearchFriendResult;
import com.solvotec.mth.bean.SearchFriends;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.chat.AddFriendsActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class AddFriendDialog extends TopDialog implements MthHttpResponseListener {
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.btn_search)
	private Button btn_search;
	@ViewInject(R.id.searchList)
	private ListView lv;
	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;
	private MthHttpClient client;
	private Gson gson;
	private SearchFriends searchFriends;
	private ArrayAdapter<SearchFriendResult> adapter;
	public List<SearchFriendResult> searchList = new ArrayList<SearchFriendResult>();

	public AddFriendDialog(Context context) {
		super(context);
		// The layout must be set before the ViewUtils injection below, so the annotated fields,
		// including lv, resolve against the inflated views.
		setContentView(R.layout.dialog_search_friends);
		// 绑定控件
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());

		client = new MthHttpClient(this);
		gson = new Gson();

		// 点击了listItem，打开用户的详情
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchFriendResult item = (SearchFriendResult) parent.getItemAtPosition(position);
				OtherInfoDetailActivity.actionActivity(getContext(), item.customerId, false, false);
				dismiss();
			}
		});
	}

	@OnClick(R.id.btn_search)
	public void search(View view) {
		String keyword = edt_search.getText().toString().trim();
		// Blank or whitespace-only input sends no request, so the previous results stay on screen.
		if (!TextUtils.isEmpty(keyword)) {
			client.searchFriend(keyword);
		}
	}

	@Override
	public void loadStart() {

	}

	@Override
	public void loadSuccess(int urlId, int ver, int length, Object result) {
		// Only the friend-search response is handled here; other url ids are ignored.
		if (urlId == R.string.searchFriends) {
			System.out.println("查找好友数据：" + result.toString());

			searchFriends = gson.fromJson(result.toString(), SearchFriends.class);

			// An empty result hides the list but leaves searchList and the adapter untouched, so a
			// later non-empty search reuses them.
			if (!searchFriends.searchList.isEmpty()) {
				lv.setVisibility(View.VISIBLE);
				rela_noResult.setVisibility(View.GONE);

				// Clearing and refilling in place keeps the list object the adapter was built on,
				// which is why showData can simply notify it.
				if (!searchList.isEmpty()) {
					searchList.clear();
				}

				searchList.addAll(searchFriends.searchList);

				showData();
			} else {
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the adapter's.
			adapter = new ArrayAdapter<SearchFriendResult>(getContext(), 0, searchList) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					HolderView holderView = null;
					if (convertView == null) {
						convertView = View.inflate(getContext(), R.layout.item_search_friend, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					} else {
						holderView = (HolderView) convertView.getTag();
					}

					int count = searchFriends.searchList.size();
					final SearchFriendResult friend = this.getItem(position);
					// Every row property is set on each call, because recycled rows keep the
					// values of the row they last showed.
					holderView.ivAuthorHeader.loadHeader(friend.customerId);
					holderView.tvAuthor.setText(friend.nickName);
					holderView.tvLocAndTime.setVisibility(View.GONE);
					// 查找列表中的item，是否是好友，如果是，把添加按钮SetEnable(false)
					if (FriendManager.getInstance().isMyFriend(friend.customerId)) {
						holderView.add.setText("已添加");
						holderView.add.setBackgroundResource(R.drawable.shape_rectangle_gray2_body);
						holderView.add.setEnabled(false);
					} else {
						holderView.add.setBackgroundResource(R.drawable.selecter_rectangle_blue_body);
						holderView.add.setEnabled(true);
						holderView.add.setText("添加");
						holderView.add.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent i = new Intent(getContext(), AddFriendsActivity.class);
								// The tapped result goes to AddFriendsActivity under the "friends"
								// key, looked up by the captured position.
								i.putExtra("friends", searchFriends.searchList.get(position));
								getContext().startActivity(i);
							}
						});
					}
					holderView.add.setVisibility(View.GONE);
					return convertView;
				}
			};
			lv.setAdapter(adapter);
		}

	}

	@Override
	public void loadError(int urlId, int requestCode, Object msg) {
		switch (urlId) {
		case R.string.searchFriends:
			break;
		default:
			break;
		}
	}

	/**
	 * Holds a row's injected child views so that recycled rows skip the lookups.
	 */
	static class HolderView {
		public HolderView(View convertView) {
			ViewUtils.inject(this, convertView);
		}

		@ViewInject(R.id.ivAuthorHeader)
		WebImageView ivAuthorHeader;
		@ViewInject(R.id.tvAuthor)
		TextView tvAuthor;
		@ViewInject(R.id.tvLocAndTime)
		TextView tvLocAndTime;
		@ViewInject(R.id.add)
		TextView add;
	}
}
