/*
 * Lists the current user's blocked members and lets each row be unblocked or blocked again. The
 * base list class drives loading: loadDataPage asks mClient for the whole blacklist, createT
 * parses each JSON item with Gson, and operation clears the per-row state on a refresh. The
 * adapter keeps TypeList parallel to datas and fills new rows as blocked. Each checkbox tap sends
 * a cancel or add request based on that entry and then flips it. A broadcast receiver and onResume
 * swap the list for a no-network panel as connectivity changes.
 */
package com.solvotec.mth.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchCommunityMemberListDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.utils.CharacterParser;
import com.solvotec.mth.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function 我的屏蔽名单
 */

public class ShieldListActivity extends BaseLoadingListActivity<SystemInfo2> {
    private boolean no = true;
    /**
     * Default state for rows not yet in TypeList; it stays true, so every new row counts as
     * blocked.
     */
    private boolean type = true;
    /**
     * One entry per position in datas, true while that member is blocked; filled lazily in getView
     * and reset on refresh.
     */
    private List<Boolean> TypeList = new ArrayList<>();
    private RelativeLayout rela_no_network;
    private Gson gson;

    private CharacterParser characterParser;
    /**
     * Read once at creation; its customer id is sent with the list request and with every add
     * request.
     */
    private UserInfo userInfo;
    private String customerId;

    @Override
    public int setEmptyText() {
        return R.string.no_shield_memberlist_tip;
    }

    @Override
    protected void goDetail(SystemInfo2 t) {
        Friends friends = new Friends();
        friends.friendId = t.friendId;
        friends.nickName = t.nickName;
        OtherInfoDetailActivity.actionActivity(context, t.shieldCustomerId, false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        gson = new Gson();
        userInfo = UserInfoManager.getUserInfo();
        characterParser = CharacterParser.getInstance();
        rela_no_network = (RelativeLayout) findViewById(R.id.rela_no_network);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvotec.mth.NET_WORK_CONNECTED");
        intentFilter.addAction("com.solvotec.mth.NET_WORK_DISCONNECT");
        registerReceiver(broadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        bindMyViews();
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("我的屏蔽列表");
    }

    @Override
    public void loadDataPage(int page) {
        // The page number is ignored; each call fetches the whole blacklist for the signed-in
        // user.
        mClient.findBlackList(userInfo.getCustomerId());
    }

    private void bindMyViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shield_list;
    }

    @Override
    public int getListUrlId() {
        return R.string.findBlackList;
    }

    @Override
    public String getListKeyName() {
        return "blists";
    }

    @Override
    protected void operation(List<SystemInfo2> datas) {
        super.operation(datas);
        // A reload from the first page lists only blocked users, so each row starts blocked again.
        if (loadMode == REFRESH) {
            TypeList.clear();
        }
    }

    @Override
    public SystemInfo2 createT(String data) {
        // The sort letter comes from the first character of the name; an item with an empty or
        // null name gets none.
        SystemInfo2 system = gson.fromJson(data, SystemInfo2.class);
        if (system != null && !TextUtils.isEmpty(system.getName())) {
            String pinyin = characterParser.getSelling(system
                    .getName().substring(0, 1));
            system.setSortLetters(pinyin);
        }
        return system;
    }

    @Override
    public BaseAdapter createAdapter() {
        return new ArrayAdapter<SystemInfo2>(context, 0, datas) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Pads TypeList up to the current row count before any lookup, so
                // TypeList.get(position) in the click handler always finds an entry; rows added by
                // later loads start as blocked.
                while (TypeList.size() < datas.size()) {
                    TypeList.add(type);
                }

                ViewHolder viewHolder;
                // Holder pattern: a fresh row inflates item_shield and caches its views in the
                // tag, and a recycled row reuses them.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_shield, null);
                    viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
                    viewHolder.iv_header = (WebImageView) convertView.findViewById(R.id.iv_header);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.isReceiver = (CheckBox) convertView.findViewById(R.id.isReceiver);
                    viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final SystemInfo2 system = getItem(position);

                // With no nickname the name line is hidden; with no allocated label the plain name
                // is shown.
                if (TextUtils.isEmpty(system.nickName)) {
                    viewHolder.name.setVisibility(View.GONE);
                } else {
                    viewHolder.name.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(system.getNickNameAlloc())) {
                        viewHolder.name.setText(system.getName());
                    } else {
                        // Clears the text, then appends the label and the name with the label part
                        // sized at 14 dp; label "3-101" and name "abc" give "3-101  abc" with the
                        // first five characters smaller.
                        if (viewHolder.name.getText() != null) {
                            viewHolder.name.setText("");
                            String app_name = system.getNickNameAlloc()
                                    + "  " + system.getName();
                            SpannableString spannableString = new SpannableString(app_name);
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
                            spannableString.setSpan(absoluteSizeSpan, 0, system
                                    .getNickNameAlloc().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.name.append(spannableString);
                        } else {
                            viewHolder.name.setText("");
                            String app_name = system.getNickNameAlloc() + system.getName();
                            SpannableString spannableString = new SpannableString(app_name);
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
                            spannableString.setSpan(absoluteSizeSpan, 0, system.getNickNameAlloc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            viewHolder.name.append(spannableString);
                        }
                    }
                }

                // The avatar loads by the blocked member's id; the letter header is always hidden
                // on this screen.
                viewHolder.iv_header.loadHeader(system.shieldCustomerId);
                viewHolder.tvLetter.setVisibility(View.GONE);
                final String shieldCustomerId = system.shieldCustomerId;
                no = viewHolder.isReceiver.isChecked();
                // A new listener is set on each bind, so a recycled checkbox acts for its current
                // position. The row's TypeList entry flips right after the request is sent,
                // without waiting for a reply.
                viewHolder.isReceiver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换屏蔽状态：已屏蔽则取消，否则重新加入黑名单
                        if (TypeList.get(position)) {
                            mClient.cancelBlackList(shieldCustomerId);
                            TypeList.set(position, false);
                        } else {
                            mClient.addBlackList(userInfo.getCustomerId(), shieldCustomerId);
                            TypeList.set(position, true);
                        }
                    }
                });
                return convertView;
            }

        };
    }

    class ViewHolder {
        TextView tvLetter;
        TextView name;
        CheckBox isReceiver;
        WebImageView iv_header;
        TextView label;
    }

    /**
     * Opens the search dialog over the rows loaded so far.
     */
    @OnClick(R.id.rlSearch)
    public void rlSearch(View view) {
        SearchCommunityMemberListDialog dialog = new SearchCommunityMemberListDialog(context, datas);
        dialog.show();
    }

    /**
     * Registered with Constant.BROADCAST_PERMISSION, so only senders holding that permission reach
     * it; the connected action shows the list and the disconnected action shows the no-network
     * panel.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.solvotec.mth.NET_WORK_CONNECTED":
                    rela_no_network.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    break;
                case "com.solvotec.mth.NET_WORK_DISCONNECT":
                    rela_no_network.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Only hides the list when offline; showing it again is left to the connected broadcast.
        if (!NetUtils.isConnected(context)) {
            rela_no_network.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
