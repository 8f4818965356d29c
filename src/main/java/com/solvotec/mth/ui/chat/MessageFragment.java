/*
 * Lists the recent conversations from RecentManager and reloads them on each resume and on each
 * broadcast other than a friend request. It also keeps the red dot of the new-friends row in step
 * with an unread count stored in SettingUtils. The static instance lets updateNoReadMessageNumber,
 * called from anywhere, reach the fragment on screen; it is set in onCreate and cleared in
 * onDestroy. A tapped row is opened by its type: a chat with a friend or group, or one of the
 * request and notice screens.
 */
package com.solvotec.mth.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.component.BadgeView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseFragment;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent conversations of the chat tab, newest first: friends, groups, group requests and
 * the system notices. The list is reloaded on REFRESH_MESSAGE_LIST and whenever the page shows.
 */
public class MessageFragment extends BaseFragment {

    public static String TITLE = "消息";

    /** The fragment on screen, so the static red-dot update can reach it. */
    private static MessageFragment instance;

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.tvEmpty)
    private TextView tvEmpty;
    @ViewInject(R.id.rlNewFriends)
    private RelativeLayout rlNewFriends;
    @ViewInject(R.id.red_dot)
    private ImageView redDot;

    private RecentManager recentManager;
    private GroupManager groupManager;
    private List<RecentMessage> recents = new ArrayList<RecentMessage>();
    private ArrayAdapter<RecentMessage> adapter;

    /**
     * The friend-request action redraws only the red dot, from the stored request count; the other
     * registered action reloads the whole list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.solvotec.mth.FRIEND_ADD\uff3fREQUEST".equals(intent.getAction())) {
                updateNoReadMessageNumber(SettingUtils.getFriendsRequestNumber());
            } else {
                refresh();
            }
        }
    };

    /**
     * Sets the number of unseen friend requests behind the red dot of the "new friends" row; 0
     * clears it (the requests have been opened).
     */
    public static void updateNoReadMessageNumber(int number) {
        // Stored first because showRedDot reads the count back from SettingUtils, not from this
        // argument; with no fragment alive, the stored value is picked up by the next onCreate.
        SettingUtils.putNoReadMessageNumber(number);
        if (number == 0) {
            SettingUtils.clearFriendsRequestNumber();
        }
        if (instance != null) {
            instance.showRedDot();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        // The annotated views are injected from root here, so they stay null until this call.
        ViewUtils.inject(this, root);
        // onDestroy clears this only while it still points at this fragment, so a newer fragment
        // that has already set itself keeps its place.
        instance = this;
        recentManager = RecentManager.getInstance();
        groupManager = GroupManager.getInstance();

        // The adapter wraps recents itself, which is why refresh changes that list in place and
        // then notifies.
        adapter = new RecentAdapter(activity, recents);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(recents.get(position));
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
        filter.addAction("com.solvotec.mth.FRIEND_ADD\uff3fREQUEST");
        // Only senders holding BROADCAST_PERMISSION can reach this receiver. It is registered on
        // the activity and has to be unregistered there in onDestroy, or the activity would leak
        // it.
        activity.registerReceiver(receiver, filter, Constant.BROADCAST_PERMISSION, null);
        showRedDot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages read or received while another screen was on
        // top, such as an open chat.
        refresh();
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(receiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.rlNewFriends)
    public void goFriendRequest(View v) {
        startActivity(new Intent(activity, FriendRequestActivity.class));
    }

    private void showRedDot() {
        // Any stored count above 0 shows the dot; 0 or less hides it.
        redDot.setVisibility(SettingUtils.getNoReadMessageNumber() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Reloads the list from the database and brings the tab badge up to date. */
    private void refresh() {
        // Cleared first so rows of conversations gone from the database disappear; a null result
        // counts as no conversations and shows the empty text.
        recents.clear();
        List<RecentMessage> all = recentManager.getAllRecentMessage();
        if (all != null) {
            recents.addAll(all);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(recents.isEmpty() ? View.VISIBLE : View.GONE);
        // The tab badge takes RecentManager's unread total rather than a sum over these rows, and
        // is skipped when the main tab activity isn't there.
        if (MainTabActivity.instance != null) {
            MainTabActivity.instance.setCount(recentManager.getNoReadNum());
        }
    }

    /** Opens a conversation by its type. */
    private void open(RecentMessage item) {
        switch (item.type) {
            case RecentMessage.FRIENDS: {
                // When the friend manager doesn't know the id, the chat still opens, with a
                // Friends object carrying only the id and nick name from the recent entry.
                Friends friends = FriendManager.getInstance().findFriendById(item.tag);
                if (friends == null) {
                    friends = new Friends();
                    friends.friendId = item.tag;
                    friends.nickName = item.nickName;
                }
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra(ChatActivity.ISSINGLE, true);
                intent.putExtra(ChatActivity.FRIENDS, friends);
                startActivity(intent);
                break;
            }
            case RecentMessage.GROUP: {
                // The same holds for groups: an unknown group gets the entry's id and name. The id
                // also goes along as a plain groupId extra.
                Group group = groupManager.findGroupById(item.tag);
                if (group == null) {
                    group = new Group();
                    group.groupId = item.tag;
                    group.groupName = item.getName();
                }
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra(ChatActivity.ISSINGLE, false);
                intent.putExtra(ChatActivity.GROUP, group);
                intent.putExtra("groupId", item.tag);
                startActivity(intent);
                break;
            }
            case RecentMessage.GROUP_NOTIFICATION:
                startActivity(new Intent(activity, GroupRequestActivity.class));
                break;
            case RecentMessage.SYSTEM_INFO:
            // Both notice types open the same screen, which is told which type to show.
            case RecentMessage.COMMERCIAL_PUBLISH_MESSAGE:
                SystemInfoActivity.actionActivity(activity, item.type);
                break;
            case RecentMessage.NEW_NEIGHBOR_REGISTER:
                SystemInfoActivity2.actionActivity(activity, item.type);
                break;
            // Other types ignore the tap.
            default:
                break;
        }
    }

    class RecentAdapter extends ArrayAdapter<RecentMessage> {

        RecentAdapter(Context context, List<RecentMessage> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.list_item_messageintroduction, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RecentMessage item = getItem(position);
            // Name precedence: a non-empty title for new-neighbour entries, else a non-empty
            // remark name, else getName(); for a group, a name known to the group manager replaces
            // all of these. A group entry with remark name A whose known group is called B shows
            // B.
            String name = item.getName();
            if (item.type == RecentMessage.NEW_NEIGHBOR_REGISTER && !TextUtils.isEmpty(item.title)) {
                name = item.title;
            } else if (!TextUtils.isEmpty(item.remarkName)) {
                name = item.remarkName;
            }
            // Group and friend avatars are loaded by the entry's tag, other types by its headimg.
            if (item.type == RecentMessage.GROUP) {
                holder.ivAuthorHeader.loadGroupHeader(item.tag);
                Group group = groupManager.findGroupById(item.tag);
                if (group != null) {
                    name = group.groupName;
                }
            } else if (item.type == RecentMessage.FRIENDS) {
                holder.ivAuthorHeader.loadHeader(item.tag);
            } else {
                holder.ivAuthorHeader.loadHeader(item.headimg);
            }
            holder.tvAuthor.setText(name);
            holder.tvLocAndTime.setText(item.content);
            holder.tvTime.setText(MTHUtils.getDiatanceTime2(item.saveTime));

            // One badge per header view, kept in its tag so recycled rows reuse it.
            BadgeView badge = (BadgeView) holder.ivAuthorHeader.getTag();
            // The header view's tag holds the badge while the row's own tag holds the ViewHolder,
            // so the two never clash.
            if (badge == null) {
                badge = new BadgeView(getContext(), holder.ivAuthorHeader);
                holder.ivAuthorHeader.setTag(badge);
            }
            // Counts above 99 show as 99+, so 150 reads 99+; a count of 0 still gets its text, but
            // the badge is hidden.
            badge.setText(item.count > 99 ? "99+" : "" + item.count);
            badge.setTextSize(12);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            if (item.count > 0) {
                badge.show();
            } else {
                badge.hide();
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views so they are looked up once per inflated row; xUtils fills the fields
     * from their annotations.
     */
    static class ViewHolder {
        @ViewInject(R.id.ivAuthorHeader)
        WebImageView ivAuthorHeader;
        @ViewInject(R.id.tvAuthor)
        TextView tvAuthor;
        @ViewInject(R.id.tvLocAndTime)
        TextView tvLocAndTime;
        @ViewInject(R.id.tvTime)
        TextView tvTime;

        ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
