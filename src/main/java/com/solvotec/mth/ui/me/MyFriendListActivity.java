/*
 * Shows the signed-in user's friends as a letter-indexed list, opens a single chat on tap and
 * deletes a friend from the long-press menu. Each onResume starts a network refresh and at once
 * shows the friend list stored on the device; setUpFriendList copies any incoming list into the
 * shared friends field, which the adapter and the click handlers read by position. A delete stores
 * the chosen friend in deleteFriends, and loadSuccess later uses it to clean local data and notify
 * the removed friend. A receiver registered in init and unregistered in onDestroy reacts to
 * friend-added and refresh-list broadcasts.
 */
package com.solvotec.mth.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.FriendAdapter;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.component.LetterIndexView;
import com.solvotec.mth.dialog.SearchFriendForDBDialog;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 要监听添加好友,使用单独的意图过滤监听
 */
public class MyFriendListActivity extends BaseTitleLoadingActivity implements MthHttpResponseListener {
    public static final String  TAG = MyFriendListActivity.class.getSimpleName();
    /**
     * Not read by any code in this class.
     */
    public static       String  TITLE ="";
    @ViewInject(R.id.lv) private ListView listView;
    @ViewInject(R.id.indexview) private LetterIndexView letterIndexView;
    @ViewInject(R.id.tv) private TextView textView;
    private FriendAdapter<Friends> adapter;
    private FriendManager          friendManager;
    /**
     * Set when the delete menu item is chosen and read again only in loadSuccess once the server
     * confirms the delete, so it must stay set until then.
     */
    private Friends               deleteFriends; //要删除的好友
    /**
     * Backing list for the adapter and the row click handlers; it is refilled in place, never
     * replaced, so the adapter created in showData keeps seeing current data.
     */
    private List<Friends>         friends  = new ArrayList<>();
    private MyFriendBrod bord;
    private RecentManager recentManager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriend);
        ViewUtils.inject(this);
        friendManager = FriendManager.getInstance();
        recentManager = RecentManager.getInstance();
        init();
    }

    @Override public void onResume() {
        super.onResume();
        // Starts the network fetch but does not wait for it; the device list shown next may be
        // stale until fresh data arrives.
        friendManager.getFriendListFromNet();
        List<Friends> friendListFromDB = FriendManager.getFriendListFromDB();
        setUpFriendList(friendListFromDB);
        // With no stored group id, asks the server whether the user has a group; the reply is
        // handled in loadSuccess under the IsGroup tag, which stores it.
        if(TextUtils.isEmpty(String.valueOf(AppConfig.get(this, "groupId", ""))))mClient.IsHasGroup();
    }

    private void init() {
        letterIndexView.setOnItemClickListener(new LetterIndexView.OnItemClickListener() {
            public void OnItemClick(int index, String text) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                if (adapter != null) {
                    // Jumps to the first friend filed under the touched letter; -1 means no friend
                    // starts with it, so the list does not move.
                    int position = adapter.getPositionForSection(text.charAt(0));
                    if (position != -1)
                        listView.setSelection(position);
                }
            }
            public void OnItemClickUP() {
                textView.setVisibility(View.GONE);
            }
        });
        // Long-pressing a row calls onCreateContextMenu, which adds the delete item.
        listView.setOnCreateContextMenuListener(this);
        bord = new MyFriendBrod();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvotec.mth.FRIEND_ADD\uff3fREQUEST");
        filter.addAction("com.solvotec.mth.REFRESH_FRIEND\uff3fLIST");
        // Only broadcasts sent with Constant.BROADCAST_PERMISSION are delivered to this receiver.
        registerReceiver(bord, filter, Constant.BROADCAST_PERMISSION, null);
    }

    public void onEventMainThread(List<Friends> friendList) {
        // Type arguments are erased at runtime, so any List event reaches this method; checking
        // the first element keeps out lists of other types, while an empty list is still accepted
        // and shows zero friends.
        if (friendList != null && (friendList.isEmpty() || friendList.get(0) instanceof Friends)) {
            setUpFriendList(friendList);
        }
    }

    private void setUpFriendList(List<Friends> friendList) {
        if (friendList != null) {
            friends.clear();
            friends.addAll(friendList);
            // Title carries the count, e.g. 12 friends gives "我的好友(12)".
            setTitle("我的好友("+friendList.size()+")");
            LOG.i(TAG, "将要显示的friendList: " + friendList);
            showData();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Group 3 and item 1 are the ids that onContextItemSelected matches.
        menu.add(3, 1, 1, "删除好友");
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 3) {
            switch (item.getItemId()) {
                case 1:
                    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    int posotion = menuInfo.position;
                    // The menu position indexes friends directly, which holds because the adapter
                    // is built on this same list.
                    deleteFriends = friends.get(posotion);
                    // Only the request is sent here; local cleanup waits for loadSuccess with the
                    // friendDelete tag.
                    mClient.friendDelete(deleteFriends.customerMemberId);
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    private void showData() {
        // The first call builds the adapter and row click handler; later calls only redraw,
        // because friends was already updated in place.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new FriendAdapter<>(this, friends);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Friends item = friends.get(position);
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    intent.putExtra("isSingle", true);
                    // The chat screen receives the whole Friends object, which must be
                    // serializable to fit in the intent.
                    intent.putExtra("friends", item); //需要序列化的对象
                    startActivity(intent);
                }
            });
        }
    }

    @Override public void onDestroy() {
        // Pairs with the registration in init; without it the receiver would outlive this screen.
        unregisterReceiver(bord);
        super.onDestroy();
    }

    @Override
    public void loadStart() {
    }

    @Override
    public void loadSuccess(int tag, int requestId, int index, Object objData) {
        // Runs after the server accepts the delete: removes the friend locally, refreshes from the
        // network, drops any recent conversation with them, and tells them through the socket
        // connection.
        if (tag == R.string.friendDelete) {
            friendManager.deleteSerializable(deleteFriends);
            friendManager.getFriendListFromNet();
            //如果删除的的这个好友在消息列表中,删除他
            RecentMessage recentMessage = recentManager.findRecentMessageById(deleteFriends.friendId);
            if(recentMessage!=null){
                recentManager.deleteSerializable(recentMessage);
                Intent messageList = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
                // Lets the message list screen redraw without the removed conversation.
                sendBroadcast(messageList);
            }
            //远端发一条消息,被删除的好友应该在监听中删除这个人
            HashMap<String, String> hashMap = new HashMap<>();
            // The payload names the sender so the removed friend's client can find this user in
            // its own list.
            hashMap.put("targetAccount", UserInfoManager.getUserInfo().getCustomerId()); //发送者的id
            hashMap.put("targetName", UserInfoManager.getUserInfo().getNickName()); //发送者的昵称
            try {
                JSONObject jsonObject = new JSONObject(hashMap);
                MainTabActivity.getNetty().sendDeleteFriend(deleteFriends.friendId, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // A failed notification is reported with a toast; the local delete above has
                // already happened.
                AlertUtils.toast(this,"处理失败");
            }
        }else if(tag==R.string.IsGroup){
            try {
                // If parsing fails nothing is stored, so the next onResume asks the server again.
                JSONObject data1 = new JSONObject(objData.toString());
                String groupId = data1.getString("groupId");
                AppConfig.put(this,"groupId",groupId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void loadError(int tag, int requestId, Object objData) {
    }


    @OnClick(R.id.searchBtn) public void search(View v) {
        SearchFriendForDBDialog dbDialog = new SearchFriendForDBDialog(this);
        dbDialog.show();
    }

    private class MyFriendBrod extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new friend triggers a network refresh and an immediate redraw from the device
            // list.
            if (action.equals("com.solvotec.mth.FRIEND_ADD\uff3fREQUEST")) {
                friendManager.getFriendListFromNet();
                setUpFriendList(FriendManager.getFriendListFromDB());
            }
            // This action only starts the network fetch; nothing is redrawn here.
            if(action.equals("com.solvotec.mth.REFRESH_FRIEND\uff3fLIST")){
                friendManager.getFriendListFromNet();
            }
        }
    }

}
