/*
 * Lists the group's members other than the user and turns a tap into a mention: the member's name
 * and a space are appended to the incoming text, and the id to the incoming id list. Stored
 * members show first, and a non-empty server reply replaces them. Every way out goes through
 * goChat, which reopens the chat and finishes this screen, so the typed text always goes back: a
 * tap, the title's back button or the system back key.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.SortAdapter;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.GroupMemberList;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.GroupMemberManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the group member to mention after "@" was typed in a group chat. The chat closed itself
 * when it opened this screen, so this screen opens the chat again, handing back the input text
 * ("remind") and the mentioned ids ("remindId", comma separated). Extras: "groupId", "nameList"
 * (the input text, ending in "@") and "remindId".
 */
public class GroupMemberActivity extends BaseTitleLoadingActivity {

    @ViewInject(R.id.lv)
    private ListView lv;

    private String groupId;
    private String nameList;
    private String remindId;
    private List<GroupMember> members = new ArrayList<GroupMember>();
    private SortAdapter<GroupMember> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ViewUtils.inject(this);
        groupId = getIntent().getStringExtra("groupId");
        nameList = getIntent().getStringExtra("nameList");
        remindId = getIntent().getStringExtra("remindId");
        // Null extras become empty so the concatenations in goChat never produce the text null.
        if (nameList == null) {
            nameList = "";
        }
        if (remindId == null) {
            remindId = "";
        }

        adapter = new SortAdapter<GroupMember>(this, members);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index members directly because this list has no header.
                GroupMember member = members.get(position);
                // For example, text "hi @", ids "7" and a member X with id 42 give "hi @X " and
                // "7,42".
                goChat(nameList + member.getName() + " ", remindId + "," + member.customerId);
            }
        });

        // Stored members show at once; the server list replaces them when it arrives.
        showMembers(GroupMemberManager.getInstance().findGroupMemeryByGroupId(groupId));
        mClient.groupMemberList(groupId);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("选择提醒的人");
        setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out returns the text and ids unchanged, so the typed "@" stays in the
                // chat input.
                goChat(nameList, remindId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, because goChat finishes the activity after reopening the chat.
        goChat(nameList, remindId);
    }

    /** Everyone but the user, who cannot mention himself. */
    private void showMembers(List<GroupMember> list) {
        if (list == null) {
            return;
        }
        // TextUtils.equals also copes with a null id on either side.
        String me = SettingUtils.getCustomerId();
        members.clear();
        for (GroupMember m : list) {
            if (!TextUtils.equals(m.customerId, me)) {
                members.add(m);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void goChat(String remind, String remindIds) {
        // A stored group is used when present; otherwise a bare group with only the id is sent.
        Group group = GroupManager.getInstance().findGroupById(groupId);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.ISSINGLE, false);
        intent.putExtra(ChatActivity.GROUP, group);
        intent.putExtra("groupId", groupId);
        intent.putExtra("remind", remind);
        intent.putExtra("remindId", remindIds);
        startActivity(intent);
        finish();
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        if (urlId == R.string.group_memberList) {
            GroupMemberList list = new Gson().fromJson(data.toString(), GroupMemberList.class);
            // A missing or empty reply keeps the stored members on screen instead of clearing
            // them.
            if (list != null && list.groupMemberList != null && !list.groupMemberList.isEmpty()) {
                showMembers(list.groupMemberList);
            }
        }
    }
}
