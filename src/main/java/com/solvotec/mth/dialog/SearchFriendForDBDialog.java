/*
 * Searches the local friend store by a typed name and lists the matches in a top dialog. Tapping a
 * match opens a one-to-one chat with that friend. The search click refills the shared result list.
 * showData builds the adapter over that same list on its first call, and on later calls only tells
 * the existing adapter that the list changed. A null or empty lookup hides the list and shows the
 * no-result panel, and leaves the earlier rows in result.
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
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchFriendForDBDialog extends TopDialog {

	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@ViewInject(R.id.searchList)
	private ListView lv;

	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;

	private ArrayAdapter<Friends> adapter;
	private List<Friends> result = new ArrayList<>();
	private FriendManager friendManager;

	public SearchFriendForDBDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_search_friends);
		// Injection has to follow setContentView, because the annotated views exist only once the
		// dialog's layout has been inflated.
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());
		friendManager = FriendManager.getInstance();

	}

	@OnClick(R.id.btn_search)
	public void search(View v) {
		String name = edt_search.getText().toString().trim();
		// A blank or whitespace-only entry does nothing: there is no query and no change to the
		// list or the panel.
		if (!TextUtils.isEmpty(name)) {
			List<Friends> found = friendManager.query(name);
			if (found == null || found.isEmpty()) {
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
				return;
			}
			lv.setVisibility(View.VISIBLE);
			rela_noResult.setVisibility(View.GONE);
			// result is refilled in place rather than replaced, so it stays the list the adapter
			// was built over and notifyDataSetChanged shows the new rows.
			result.clear();
			result.addAll(found);
			showData();
		}
	}

	private void showData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			return;
		}
		// The layout resource 0 is never used, because getView is overridden and inflates
		// item_search_friend itself.
		adapter = new ArrayAdapter<Friends>(getContext(), 0, result) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HolderView holderView = null;
				if (convertView == null) {
					convertView = View.inflate(getContext(), R.layout.item_search_friend, null);
					holderView = new HolderView(convertView);
					convertView.setTag(holderView);
				} else {
					holderView = (HolderView) convertView.getTag();
				}
				// Reads the row from the result field, so it reflects whatever the latest search
				// placed in it.
				Friends item = result.get(position);
				holderView.ivAuthorHeader.loadHeader(item.friendId);
				holderView.tvAuthor.setText(item.nickName);
				// The location/time line and the add button are hidden here, so each row shows
				// only the avatar and nickname.
				holderView.tvLocAndTime.setVisibility(View.GONE);
				holderView.add.setVisibility(View.GONE);
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		// The listener is attached once, together with the adapter, and reads result when a row is
		// clicked, so it opens the friend at that position after the latest search.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getContext(), ChatActivity.class);
				intent.putExtra("isSingle", true);// 单聊
				intent.putExtra("friends", (Serializable) result.get(position));
				getContext().startActivity(intent);
			}
		});

	}

	/**
	 * Keeps a row's child views on the row through setTag, so a recycled row skips the view
	 * lookup.
	 */
	static class HolderView {
		@ViewInject(R.id.ivAuthorHeader)
		WebImageView ivAuthorHeader;
		@ViewInject(R.id.tvAuthor)
		TextView tvAuthor;
		@ViewInject(R.id.tvLocAndTime)
		TextView tvLocAndTime;
		@ViewInject(R.id.add)
		TextView add;

		public HolderView(View convertView) {
			ViewUtils.inject(this, convertView);
		}
	}

}
