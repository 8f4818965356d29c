package com.solvotec.mth.dialog;

import android.content.Context;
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

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

//搜索界面（按昵称筛选传入的好友列表）
public class SearchNearbyfriendListDialog extends TopDialog {

	private ArrayAdapter<Friends> adapter;
	/**
	 * The same instance for the dialog's whole life; it is cleared and refilled but never
	 * reassigned, which keeps it in step with the adapter.
	 */
	private List<Friends> result = new ArrayList<>();

	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@ViewInject(R.id.searchList)
	private ListView lv;

	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;

	/**
	 * The caller's list is only read, and every search scans all of it.
	 */
	private List<Friends> mData;
	private Context context;
	public SearchNearbyfriendListDialog(Context context,List<Friends> data) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_search_friends);
		mData = data;
		// Runs after setContentView so the injected fields find their views.
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());
	}

	@OnClick(R.id.btn_search)
	public void search(View v) {
		String name = edt_search.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			result.clear();
			for (Friends cm : mData) {
				// contains is case-sensitive: searching "an" keeps "Dan" but not "Anna".
				if (cm.nickName.contains(name))
					result.add(cm);
			}
		}
		// On blank input result keeps its earlier matches, but the list is hidden and the
		// no-result view is shown.
		if (!TextUtils.isEmpty(name)) {
			if (result == null || result.isEmpty()) {
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
				return;
			}
			lv.setVisibility(View.VISIBLE);
			rela_noResult.setVisibility(View.GONE);
			showData();
		} else {
			lv.setVisibility(View.GONE);
			rela_noResult.setVisibility(View.VISIBLE);
		}

	}

	private void showData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ArrayAdapter<Friends>(context, 0, result) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					final ViewHolder viewHolder;
					if (convertView == null) {
						convertView = View.inflate(context,
								R.layout.item_contacts, null);
						viewHolder = new ViewHolder(convertView);
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}

					// getItem reads the adapter's list, which is the same object as result.
					Friends item = getItem(position);
					LOG.i(TAG, "item:" + item);
					viewHolder.name.setText(item.nickName);
					// The contacts row's catalog letter is always hidden here.
					viewHolder.tvLetter.setVisibility(View.GONE);
					viewHolder.iv_header.loadHeader(item.customerId);

					return convertView;

				}

			};
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Friends t = adapter.getItem(position);
					Friends friends = new Friends();
					friends.friendId = t.customerId;
					friends.nickName = t.nickName;
					// Opens the detail screen by customerId with both flags false, then closes the
					// search dialog.
					OtherInfoDetailActivity.actionActivity(context,
							t.customerId, false, false);
					SearchNearbyfriendListDialog.this.dismiss();
				}
			});
		}
	}

	static final class ViewHolder {
		@ViewInject(R.id.catalog)
		TextView tvLetter;

		@ViewInject(R.id.iv_header)
		WebImageView iv_header;

		@ViewInject(R.id.name)
		TextView name;

		public ViewHolder(View conertView) {
			ViewUtils.inject(this, conertView);
		}
	}

	/**
	 * Used as the tag for the log call in getView.
	 */
	protected static final String TAG = "SearchCommunityMemberListDialog";

}
