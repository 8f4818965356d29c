/*
 * Searches stored add-friend requests by name and lists them in a top dialog, where the user can
 * accept a pending one. A search refills the shared result list. showData builds the adapter over
 * that list once and afterwards only refreshes it. Tapping add on a pending row stores that
 * request in item and sends an HTTP friend-add call. loadSuccess, the HTTP callback, then marks
 * item as handled, saves it, redraws the list, posts a friend-list refresh event and sends a JSON
 * reply through the Netty service handle.
 */
package com.solvotec.mth.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.AddFriendsRequest;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.event.RefreshFriendList;
import com.solvotec.mth.manager.AddFriendsRequestManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchFriendForRequestDialog extends TopDialog implements MthHttpResponseListener {
	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@ViewInject(R.id.searchList)
	private ListView lv;

	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;

	private ArrayAdapter<AddFriendsRequest> adapter;
	private List<AddFriendsRequest> result = new ArrayList<>();
	private AddFriendsRequest item;
	private AddFriendsRequestManager addFriendsRequestManager;
	private MthHttpClient client;
	private NettyManager nettyManager;
	private EventBus eventBus;

	public SearchFriendForRequestDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_search_friends);
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());
		addFriendsRequestManager = AddFriendsRequestManager.getInstance();
		// The Netty handle comes from a static getter on the main tab activity and is read once,
		// at construction.
		nettyManager = MainTabActivity.getNetty();
		// Passing this makes the dialog the listener for the client's responses, loadSuccess
		// included.
		client = new MthHttpClient(this);
		eventBus = EventBus.getDefault();
	}

	@OnClick(R.id.btn_search)
	public void search(View v) {
		String name = edt_search.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			List<AddFriendsRequest> found = addFriendsRequestManager.query(name);
			// result is cleared before the empty check. An empty search therefore also empties the
			// list behind an existing adapter, and the notify below removes the old rows from it.
			result.clear();
			if (found != null) {
				result.addAll(found);
			}
			if (result == null || result.isEmpty()) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv.setVisibility(View.GONE);
				rela_noResult.setVisibility(View.VISIBLE);
				return;
			}
			lv.setVisibility(View.VISIBLE);
			rela_noResult.setVisibility(View.GONE);
			showData();
		}
	}

	private void showData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			return;
		}
		adapter = new ArrayAdapter<AddFriendsRequest>(getContext(), 0, result) {
			@SuppressLint("NewApi")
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
				// Each row bind reads its own request; the item field is set only on a tap, and
				// loadSuccess later acts on whatever item holds at that moment.
				final AddFriendsRequest item = result.get(position);
				holderView.ivAuthorHeader.loadHeader(item.sourceAccount);
				holderView.tvAuthor.setText(item.sourceName);
				holderView.tvLocAndTime.setText(item.requestMsg);
				holderView.ivAuthorHeader.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				// Status 0 shows a blue add button that sends the request. Any other status shows
				// a gray already-added button that only shows a toast.
				if (item.status == 0) {
					// remember this row's request so loadSuccess updates the one that was clicked
					final AddFriendsRequest clicked = item;
					holderView.add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sets item to this row just before the request, so loadSuccess
							// acts on the tapped request.
							SearchFriendForRequestDialog.this.item = clicked;
							client.friendAdd(clicked.sourceAccount);
						}
					});
					// Rows are recycled, so both branches set the background, the text and the
					// listener. Without that, a reused row would keep the previous request's
					// button state and action.
					holderView.add.setBackground(getContext().getResources()
							.getDrawable(R.drawable.selecter_rectangle_blue_body));
					holderView.add.setText("添加");
				} else {
					holderView.add.setBackgroundResource(R.color.gray_transparent);
					holderView.add.setText("已添加");
					holderView.add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertUtils.toast(getContext(), "您已经添加过了！");
						}
					});
				}
				return convertView;
			}
		};
		lv.setAdapter(adapter);
	}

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

	/**
	 * Handles success of the friend-add call started from a row tap. It acts on item whatever the
	 * urlId is.
	 */
	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		// The dialog's own context wraps the activity that opened it; the callback may arrive off
		// the UI thread, so all work is posted to it.
		final Activity activity = (Activity) ((ContextWrapper) getContext()).getBaseContext();
		// The toast, the list redraw and the reply all run inside this posted Runnable, in that
		// order.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertUtils.toast(activity, "好友添加成功");
				// status is set to 1 before showData, so the redrawn row shows as already added
				// and its button no longer sends a request.
				item.status = 1;
				addFriendsRequestManager.saveOrUpdate(item);
				showData();
				eventBus.post(new RefreshFriendList());
				// The reply payload holds the target account, the target name and handleResult
				// "1", sent as a JSON object string.
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("targetAccount", item.sourceAccount);
				map1.put("targetName", item.sourceName);
				map1.put("handleResult", "1");
				JSONObject jsonObject = new JSONObject(map1);
				try {
					nettyManager.replyAddFriendsRequest(item.sourceAccount, jsonObject.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
					AlertUtils.toast(getContext(), "处理失败");
				}
			}
		});
	}
}
