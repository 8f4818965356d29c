package com.solvotec.mth.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.AddGroupRequest;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchGroupDialog;
import com.solvotec.mth.manager.AddGroupRequestManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists group notifications (invites, invite replies, join requests) and lets the user accept,
 * refuse or delete them; accepting goes through the HTTP client, whose result arrives in
 * loadSuccess.
 */
public class GroupRequestActivity extends BaseTitleActivity implements MthHttpResponseListener {

    private static final String TAG = "GroupRequestActivity";
    private MthHttpClient client;

    private List<AddGroupRequest> result = new ArrayList<>();
    private ArrayAdapter<AddGroupRequest> adapter;
    private AddGroupRequestManager addGroupRequestManager;

    /**
     * The row last acted on; loadSuccess reads it after the async groupAddMember call, so a second
     * tap before the reply arrives replaces which request gets marked.
     */
    private AddGroupRequest requestItem;

    private NettyManager nettyManager;
    private GroupManager groupManager;
    @ViewInject(R.id.searchList)
    private SwipeMenuListView lv;
    @ViewInject(R.id.rlSearch)
    private RelativeLayout rlSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        ViewUtils.inject(this);
        client = new MthHttpClient(this);

        nettyManager = MainTabActivity.getNetty();
        groupManager = GroupManager.getInstance();
        init();
        // Opening this screen clears the unread count of the group-notification entry in the
        // recent list.
        updateNotificationNumber();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause so the message list re-reads the counts and statuses changed here.
        Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
        sendBroadcast(intent);
    }

    private void init() {
        setTitle("群通知");
        //swipe menu 的点击事件
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Branches on the menu title text, so the titles must match "拒绝" and "删除" exactly
                // when the swipe menu is built.
                SwipeMenuItem menuItem = menu.getMenuItem(index);
                String title = menuItem.getTitle();
                AlertUtils.toast(context, title);
                if ("拒绝".equals(title)) {
                    //1.查询出当前被点击的item
                    requestItem = result.get(position);
                    //2.回复拒绝邀请
                    Map<String, String> map = new HashMap<>();
                    map.put("targetGroupId", requestItem.targetGroupId);
                    map.put("targetUserAccount", UserInfoManager.getUserInfo().getCustomerId());
                    map.put("targetGroupName", requestItem.targetGroupName);
                    map.put("targetUserName", UserInfoManager.getUserInfo().getNickName());
                    // "2" is the refusal code; the receiving side reads it as handleResult, the
                    // same field shown for type 4 rows.
                    map.put("handleResult", "2");
                    JSONObject jsonObject = new JSONObject(map);
                    try {
                        nettyManager.replyInviteAddGroup(requestItem.targetAccount, jsonObject.toString());
                        //修改数据库
                        requestItem.status = 5;
                        addGroupRequestManager.saveOrUpdate(requestItem);
                        //同一个人对同一个群的其他未处理请求也一并修改状态
                        for (AddGroupRequest request : result) {
                            // Repeat requests from the same account for the same group are closed
                            // along with this one; only rows still at status 0 change, and the
                            // clicked row is skipped by id.
                            if (requestItem.id != request.id && requestItem.sourceAccount.equals(request.sourceAccount) && requestItem.targetGroupId.equals(request.targetGroupId) && request.status == 0) {
                                request.status = 5;
                                addGroupRequestManager.saveOrUpdate(request);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertUtils.toast(GroupRequestActivity.this, "回复失败");
                    }

                } else if ("删除".equals(title)) {
                    //删除该项目
                    requestItem = result.get(position);
                    addGroupRequestManager.deleteSerializable(requestItem);
                }
                // Runs after both branches; for a delete the row goes only from the database, not
                // from result, so the list still holds it unless result is the same list the
                // manager deletes from.
                showData();
            }
        });
        addGroupRequestManager = AddGroupRequestManager.getInstance();
        // Replaces the empty list with the stored records; if it returns null or empty, no adapter
        // is set and the list stays blank.
        result = addGroupRequestManager.findAllSerializable();
        LOG.i(TAG, "刚进入时群通知消息：" + result);
        if (result != null && !result.isEmpty()) {
            showData();
        }

    }

    /**
     * The adapter keeps the result list it was built with, so later changes must edit that same
     * list rather than assign a new one, or notifyDataSetChanged has no effect.
     */
    private void showData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ArrayAdapter<AddGroupRequest>(this, 0, result) {

                @Override
                public int getViewTypeCount() {
                    // Must be larger than any type value; getItemViewType returns type directly,
                    // so types must stay in 0..4.
                    return 5;
                }

                @Override
                public int getItemViewType(int position) {
                    return result.get(position).type;
                }

                @SuppressLint("NewApi")
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    HolderView holderView;
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_search_friend, null);
                        holderView = new HolderView(convertView);
                        convertView.setTag(holderView);
                    } else {
                        holderView = (HolderView) convertView.getTag();
                    }

                    final AddGroupRequest item = result.get(position);

                    LOG.i(TAG, "当前被点击的item 处理前：" + String.valueOf(requestItem));
                    holderView.ivAuthorHeader.setImageResource(R.drawable.quntongzhi);
                    // Type 3: another user invites me; accepting adds my own account to the group.
                    if (item.type == 3) {//群邀请
                        holderView.tvAuthor.setText(item.targetName);
                        if (TextUtils.isEmpty(item.requestMsg))
                            holderView.tvLocAndTime.setText("邀请你加入群:" + item.targetGroupName);
                        else
                            holderView.tvLocAndTime.setText(item.requestMsg + "群:" + item.targetGroupName);
                        if (item.status == 0) {//未处理
                            holderView.add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestItem = item;
                                    client.groupAddMember(UserInfoManager.getUserInfo().getCustomerId(), item.targetGroupId);
                                    // Marked accepted before the server answers; loadSuccess then
                                    // sets status 1 again and notifies nobody, because type 3 is
                                    // excluded there.
                                    item.status = 1;
                                    addGroupRequestManager.saveOrUpdate(item);
                                    showData();
                                }
                            });
                            holderView.add.setBackground(getResources().getDrawable(R.drawable.selecter_rectangle_blue_body));
                            holderView.add.setText("同意");
                            holderView.add.setVisibility(View.VISIBLE);
                        } else if (item.status == 1) {
                            holderView.add.setBackgroundResource(R.drawable.shape_rectangle_gray2_body);
                            holderView.add.setText("已同意");
                        } else {
                            holderView.add.setBackgroundResource(R.drawable.shape_rectangle_gray2_body);
                            holderView.add.setText("已拒绝");
                        }
                    } else if (item.type == 4) {//群邀请回执
                        holderView.tvAuthor.setText(item.targetUserName);
                        String statue = "";
                        switch(item.handleResult){
                            case "1":
                                statue = "同意加入群：";
                                break;
                            case "2":
                                statue = "拒绝加入群：";
                                break;
                        }
                        holderView.tvLocAndTime.setText(statue + item.targetGroupName);
                        holderView.add.setVisibility(View.GONE);
                    } else {
                        holderView.tvAuthor.setText("群消息提醒");
                        holderView.tvLocAndTime.setText(item.sourceName + "请求加入群：" + item.targetGroupName);

                        if (item.status == 0) {//审核
                            holderView.add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestItem = item;
                                    client.groupAddMember(item.sourceAccount, item.targetGroupId);
                                }
                            });
                            getResources().getDrawable(R.drawable.selecter_rectangle_blue_body);
                            holderView.add.setBackground(getResources().getDrawable(R.drawable.selecter_rectangle_blue_body));
                            holderView.add.setText("同意");
                            holderView.add.setVisibility(View.VISIBLE);
                        } else if (item.status == 1) {
                            // The argument is a resource id, not a color value, so the shown color
                            // comes from the id number itself.
                            holderView.add.setBackgroundColor(R.color.gray_transparent);
                            holderView.add.setText("已同意");
                            holderView.add.setVisibility(View.VISIBLE);
                        } else {
                            holderView.add.setBackgroundColor(R.color.gray_transparent);
                            holderView.add.setText("已拒绝");
                            holderView.add.setVisibility(View.VISIBLE);
                        }
                    }
                    return convertView;
                }

            };
            lv.setAdapter(adapter);
        }
    }

    @Override
    public void loadStart() {

    }

    @Override
    public void loadSuccess(int urlId, int state, int connectionId, Object data) {
        if (urlId == R.string.groupAddMember) {//添加群成员
            if (state == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GroupManager.getInstance().refreshGroupList();
                        //修改数据库
                        requestItem.status = 1;
                        addGroupRequestManager.saveOrUpdate(requestItem);
                        //同一个人对同一个群的其他未处理请求也一并修改为已同意
                        for (AddGroupRequest request : result) {
                            if (requestItem.id != request.id && requestItem.sourceAccount.equals(request.sourceAccount) && requestItem.targetGroupId.equals(request.targetGroupId) && request.status == 0) {
                                request.status = 1;
                                addGroupRequestManager.saveOrUpdate(request);
                            }
                        }
                        //通知被加入的用户
                        if (requestItem.type != 3) {//群邀请不发提醒
                            Group group = groupManager.findGroupById(requestItem.targetGroupId);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("targetGroupFounder", SettingUtils.getCustomerId());//群主ID
                            map.put("targetGroupFounderName", UserInfoManager.getUserInfo().getName());//群主名
                            map.put("targetGroupId", requestItem.targetGroupId);
                            map.put("targetGroupName", requestItem.targetGroupName);
                            // group comes from the local cache; it is used unchecked, so the group
                            // must already be there when the reply comes.
                            if (TextUtils.isEmpty(group.summary))
                                map.put("targetGroupSummary", "");
                            else
                                map.put("targetGroupSummary", group.summary);
                            map.put("targetUserAccount", requestItem.sourceAccount);
                            map.put("targetUserName", requestItem.sourceName);
                            map.put("handleResult", "1");
                            JSONObject jsonObject = new JSONObject(map);
                            try {
                                nettyManager.replyAddGroupRequest(requestItem.sourceAccount, jsonObject.toString(), requestItem.sourceName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AlertUtils.toast(GroupRequestActivity.this, "处理失败");
                            }
                        }

                        LOG.i(TAG, "点击同意后群通知消息：" + String.valueOf(result));

                        LOG.i(TAG, "当前被点击的item 处理后 ：" + String.valueOf(requestItem));
                        showData();
                    }
                });
            }
        } else {
            // Reached for every other urlId, not only on a failed add.
            System.out.println("添加失败");
        }
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {

    }

    @OnClick(R.id.rlSearch)
    public void search(View v) {
        SearchGroupDialog searchGroupDialog = new SearchGroupDialog(this);
        searchGroupDialog.show();
    }

    private void updateNotificationNumber() {
        // "102" is the recent-message type used for group notifications.
        RecentMessage groupnotification = RecentManager.getInstance().findRecentMessageByType("102");
        if (groupnotification != null) {
            groupnotification.count = 0;
            RecentManager.getInstance().saveOrUpdate(groupnotification);
        }
    }

    static class HolderView {
        @ViewInject(R.id.tvAuthor)
        TextView tvAuthor;
        @ViewInject(R.id.ivAuthorHeader)
        WebImageView ivAuthorHeader;
        @ViewInject(R.id.tvLocAndTime)
        TextView tvLocAndTime;
        @ViewInject(R.id.add)
        TextView add;

        public HolderView(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
