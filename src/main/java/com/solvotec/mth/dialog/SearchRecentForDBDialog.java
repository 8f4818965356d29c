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
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.component.BadgeView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.base.TopDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.chat.GroupRequestActivity;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

//搜索界面（历史聊天界面）
public class SearchRecentForDBDialog extends TopDialog {

	private ArrayAdapter<RecentMessage> adapter;
	/**
	 * Reassigned on each search, and read directly by getView, getCount and the click handler.
	 */
	private List<RecentMessage> result = new ArrayList<>();

	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@ViewInject(R.id.edt_search)
	private EditText edt_search;

	@ViewInject(R.id.searchList)
	private ListView lv;

	@ViewInject(R.id.rela_noResult)
	private RelativeLayout rela_noResult;

	private RecentManager recentManager;
	private GroupManager groupManager;
	private MessageManager messageManager;

	public SearchRecentForDBDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_search_friends);
		ViewUtils.inject(this, getWindow().getDecorView().getRootView());
		recentManager = RecentManager.getInstance();
		groupManager = GroupManager.getInstance();
		messageManager = MessageManager.getInstance();

		// Runs once at construction, before any search reads recent entries, passing the group
		// list from recentManager together with the group manager.
		recentManager.updateGroupName(recentManager.queryGroupList(),
				groupManager);
	}

	@OnClick(R.id.btn_search)
	public void search(View v) {
		String name = edt_search.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			// Entries matched by RecentManager.query come first, and message hits are appended
			// after them.
			result = recentManager.query(name);
			// An empty list replaces null so the message hits below can be appended.
			if (result == null) {
				result = new ArrayList<>();
			}
			List<Message> listmess = messageManager
					.getFriendMessageRecord_TAG(name);
			String myid = SettingUtils.getCustomerId();
			if (listmess != null && listmess.size() > 0) {
				for (int i = 0; i < listmess.size(); i++) {
					Message mes = listmess.get(i);
					String id;
					// 找到聊天的对象的id
					if(mes.sender.equals(myid))
					{
						id = mes.receiver;
					}
					else
					{
						id = mes.sender;
					}
				   // A message whose partner has no recent entry is skipped; each matching message
				   // adds its entry again, so a conversation with two hits gets two rows.
				   RecentMessage recentmessage = recentManager.findRecentMessageById(id);
				   if(recentmessage!=null)
				   {
					   // The row's text line shows content, so this makes the row show the
					   // matching message text.
					   recentmessage.content = mes.content;
				       result.add(recentmessage);
				   }
					
				}
			}
			List<Message> listmess_group = messageManager.getGroupMessageRecord_TAG(name);
			if (listmess_group != null && listmess_group.size() > 0) {
				for (int i = 0; i < listmess_group.size(); i++) {
					Message mes = listmess_group.get(i);
					String id;
					// For group messages the receiver is used as the recent entry id.
					id = mes.receiver;
					RecentMessage recentmessage = recentManager
							.findRecentMessageById(id);
					if (recentmessage != null) {
						recentmessage.content = mes.content;
						result.add(recentmessage);
					}
				}
			}
			// result is never null here; null and empty both show the no-result
			// view.
			if (result == null || result.isEmpty()) {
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
		// A notification is enough because the binding reads the reassigned result field.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ArrayAdapter<RecentMessage>(getContext(), 0, result) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					final ViewHolder holder;
					if (convertView == null) {
						convertView = View.inflate(getContext(),
								R.layout.list_item_messageintroduction, null);
						holder = new ViewHolder(convertView);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}

					// the adapter's own list is only the first search's result
					RecentMessage item = result.get(position);

					// Type 102 entries do not set the author line here.
					if (item.type != 102) {
						holder.tvAuthor.setText(item.getName());
					}
					holder.tvLocAndTime.setText(item.content);
					holder.tvTime.setText(MTHUtils
							.getDiatanceTime2(item.saveTime));
					// Type 2 entries are groups: tag holds the group id, the group icon is loaded,
					// and the group name from GroupManager replaces the author when found. Other
					// types load a person's avatar from tag.
					if (item.type == 2) {
						holder.ivAuthorHeader.loadGroupHeader(item.tag);
						Group group = groupManager
								.findGroupById(item.tag);
						if (group != null) {
							holder.tvAuthor.setText(group.groupName);
						}
					} else {
						holder.ivAuthorHeader.loadHeader(item.tag);
					}
					// The badge is kept in the avatar view's tag so a recycled row reuses one
					// BadgeView rather than adding a new one on every bind.
					BadgeView badge = (BadgeView) holder.ivAuthorHeader
							.getTag();
					if (badge == null) {
						badge = new BadgeView(getContext(),
								holder.ivAuthorHeader);
						holder.ivAuthorHeader.setTag(badge);
					}
					// A count of 3 shows the badge with text "3"; a count of zero or below hides
					// it after resetting its text.
					if (item.count > 0) {
						System.out.println("未读消息数：" + item.count);
						badge.setText("" + item.count);
						badge.setTextSize(12);
						badge.setBadgePosition(5);
						badge.show();
					} else {
						badge.setText("" + item.count);
						badge.setBadgePosition(5);
						badge.hide();
					}
					return convertView;
				}

				@Override
				public int getCount() {
					return result.size();
				}
			};
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RecentMessage item = result.get(position);
					Intent intent = new Intent(getContext(), ChatActivity.class);
					// Type 1 opens a friend chat and falls back to a Friends built from tag and
					// nickName when the friend list has no match. Type 2 passes the group. Type
					// 102 redirects the intent to GroupRequestActivity. Any other type starts
					// ChatActivity with no extras.
					if (item.type == 1) {
						Friends friends = FriendManager.getInstance()
								.findFriendById(item.tag);
						if (friends == null) {
							friends = new Friends();
							friends.friendId = item.tag;
							friends.nickName = item.nickName;
						}
						intent.putExtra("isSingle", true);
						intent.putExtra("friends", friends);
					} else if (item.type == 2) {
						Group group = groupManager
								.findGroupById(item.tag);
						intent.putExtra("group", group);
					} else if (item.type == 102) {
						intent.setClass(getContext(),
								GroupRequestActivity.class);
					}
					getContext().startActivity(intent);
					// The search dialog closes once the target screen is started.
					SearchRecentForDBDialog.this.dismiss();
				}
			});
		}
	}

	static class ViewHolder {
		@ViewInject(R.id.ivAuthorHeader)
		WebImageView ivAuthorHeader;

		@ViewInject(R.id.tvAuthor)
		TextView tvAuthor;

		@ViewInject(R.id.tvLocAndTime)
		TextView tvLocAndTime;

		@ViewInject(R.id.tvTime)
		TextView tvTime;

		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
		}
	}

}
