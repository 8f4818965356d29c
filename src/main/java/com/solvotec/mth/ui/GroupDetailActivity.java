/*
 * Shows one group's profile and member list, and picks which actions to offer from whether the
 * user created the group or belongs to it. onResume asks the server for the details and the member
 * list each time. Their replies arrive in success, which fills the header, refills the members
 * list the adapter shares and recomputes the buttons. isMeGroup starts from the extra but is
 * replaced by comparing the loaded creator id with the user's id. Leaving or dissolving waits for
 * the server's reply before the group is dropped from the stored group and recent-message lists
 * and the screen closes.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.SortAdapter;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupDetails;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.GroupMemberList;
import com.solvotec.mth.bean.SearchGroupResult;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.AddFriendsActivity;
import com.solvotec.mth.ui.chat.ChatActivity;
import com.solvotec.mth.ui.me.InviteNeighborsActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's profile: icon, name, creator, summary, labels, notice and members. A visitor can ask
 * to join; a member can open the chat, invite neighbours and leave; the creator can also edit the
 * group, manage muted members and dissolve it.
 * <p>
 * Extras: "groupId", "cata" ("0" hobby group, "1" merchant group), "isMeGroup" (the user created
 * it) and "isHideBtn" (opened from the group's chat, so there is no "enter chat" button).
 */
public class GroupDetailActivity extends BaseTitleLoadingActivity {

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.tvAction)
    private TextView tvAction;
    @ViewInject(R.id.tvQuit)
    private TextView tvQuit;

    /**
     * These views live in a separate header layout added to the list, so they are looked up on the
     * header rather than injected.
     */
    private WebImageView ivGroupIcon;
    private TextView tvGroupName, tvCreator, tvMemberCount, tvSummary, tvLabel, tvNotice;
    private RelativeLayout rlInvite, rlBanned;

    private String groupId;
    private String cata;
    private boolean isMeGroup;
    private boolean isHideBtn;
    /**
     * Null until the first groupDetail reply; edit and action do nothing while it is null.
     */
    private GroupDetails details;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    private SortAdapter<GroupMember> adapter;
    private Gson gson = new Gson();

    /**
     * @param type      "0" hobby group, "1" merchant group
     * @param isCreator whether the user created the group
     * @param isHideBtn hides the "enter chat" button
     */
    public static void actionActivity(Context context, String type, String groupId, boolean isCreator,
                                      boolean isHideBtn) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("cata", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isMeGroup", isCreator);
        intent.putExtra("isHideBtn", isHideBtn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        groupId = in.getStringExtra("groupId");
        cata = in.getStringExtra("cata");
        isMeGroup = in.getBooleanExtra("isMeGroup", false);
        isHideBtn = in.getBooleanExtra("isHideBtn", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ViewUtils.inject(this);

        View header = View.inflate(this, R.layout.header_group_detail, null);
        ivGroupIcon = (WebImageView) header.findViewById(R.id.ivGroupIcon);
        tvGroupName = (TextView) header.findViewById(R.id.tvGroupName);
        tvCreator = (TextView) header.findViewById(R.id.tvCreator);
        tvMemberCount = (TextView) header.findViewById(R.id.tvMemberCount);
        tvSummary = (TextView) header.findViewById(R.id.tvSummary);
        tvLabel = (TextView) header.findViewById(R.id.tvLabel);
        tvNotice = (TextView) header.findViewById(R.id.tvNotice);
        rlInvite = (RelativeLayout) header.findViewById(R.id.rlInvite);
        rlBanned = (RelativeLayout) header.findViewById(R.id.rlBanned);
        rlInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goInvite();
            }
        });
        rlBanned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBanned();
            }
        });
        // Added as not selectable, so the header does not act as a clickable list item.
        lv.addHeaderView(header, null, false);
        adapter = new SortAdapter<GroupMember>(this, members);
        lv.setAdapter(adapter);

        // The icon loads from the group id alone, so it shows before any detail reply.
        ivGroupIcon.loadGroupHeader(groupId);
        // This first pass relies only on the extras and the stored groups, because members is
        // still empty.
        showButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after returning from the edit, invite and mute screens.
        mClient.groupDetail(groupId);
        // Both requests run together; each reply calls showButtons, so the later one settles the
        // buttons.
        mClient.groupMemberList(groupId);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("群资料");
        setRightText1("编辑");
        setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until details have loaded, because the edit screen receives the whole
                // GroupDetails object.
                if (details != null) {
                    Intent intent = new Intent(GroupDetailActivity.this, UpdateGroupActivity.class);
                    intent.putExtra("details", details);
                    startActivity(intent);
                }
            }
        });
    }

    /** A member has the group in the stored group list or appears in the member list. */
    private boolean isMember() {
        // Checks the creator flag, then the stored groups, then scans the loaded members; an empty
        // member list here only means the list has not arrived yet.
        if (isMeGroup || GroupManager.getInstance().findGroupById(groupId) != null) {
            return true;
        }
        String me = SettingUtils.getCustomerId();
        for (GroupMember m : members) {
            if (TextUtils.equals(m.customerId, me)) {
                return true;
            }
        }
        return false;
    }

    private void showButtons() {
        boolean member = isMember();
        // A member gets the chat button (unless opened from that chat) plus leave or dissolve, and
        // a visitor only gets the join request; for example, a creator who came from the chat sees
        // no action button and the dissolve label.
        if (member) {
            tvAction.setText("进入群聊");
            tvAction.setVisibility(isHideBtn ? View.GONE : View.VISIBLE);
            tvQuit.setText(isMeGroup ? "解散该群" : "退出该群");
            tvQuit.setVisibility(View.VISIBLE);
        } else {
            tvAction.setText("申请加入");
            tvAction.setVisibility(View.VISIBLE);
            tvQuit.setVisibility(View.GONE);
        }
        // Invite is for any member, muted-member management only for the creator.
        rlInvite.setVisibility(member ? View.VISIBLE : View.GONE);
        rlBanned.setVisibility(isMeGroup ? View.VISIBLE : View.GONE);
        // Only the creator edits the group.
        tvRight1.setVisibility(isMeGroup ? View.VISIBLE : View.GONE);
    }

    private void showDetails() {
        tvGroupName.setText(details.groupName);
        // The creator line is createdCustomerNameAlloc followed directly by createdCustomerName,
        // each dropped when missing, with nothing between them.
        String creator = details.createdCustomerNameAlloc == null ? "" : details.createdCustomerNameAlloc;
        if (!TextUtils.isEmpty(details.createdCustomerName)) {
            creator += details.createdCustomerName;
        }
        tvCreator.setText("群主：" + creator);
        tvSummary.setText(details.summary);
        tvLabel.setText(details.marks);
        tvNotice.setText(TextUtils.isEmpty(details.rules) ? "暂无公告" : details.rules.trim());
        // The server count shows only when present; the member-list reply later overwrites it with
        // the loaded size.
        if (!TextUtils.isEmpty(details.groupMemberCount)) {
            tvMemberCount.setText("群成员(" + details.groupMemberCount + ")");
        }
    }

    @OnClick(R.id.tvAction)
    public void action(View v) {
        // Without details there is no group name or creator to send with a join request.
        if (details == null) {
            return;
        }
        if (isMember()) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(ChatActivity.ISSINGLE, false);
            intent.putExtra(ChatActivity.GROUP, toGroup());
            intent.putExtra("groupId", groupId);
            intent.putExtra("cata", cata);
            startActivity(intent);
            // Finishes, so backing out of the chat does not return to this profile.
            finish();
        } else {
            // The join request goes to the creator over IM; he answers it in GroupRequestActivity.
            SearchGroupResult group = new SearchGroupResult();
            // Only these four fields are filled for the request screen; the rest keep their
            // defaults.
            group.groupId = groupId;
            group.groupName = details.groupName;
            group.createdCustomerId = details.createdCustomerId;
            group.createdCustomerName = details.createdCustomerName;
            Intent intent = new Intent(this, AddFriendsActivity.class);
            intent.putExtra("isGroup", true);
            intent.putExtra("group", group);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tvQuit)
    public void quit(View v) {
        // Follows isMeGroup as last computed; the matching reply in success closes the screen.
        if (isMeGroup) {
            showLoadingDialog("正在解散");
            mClient.groupDelete(groupId);
        } else {
            showLoadingDialog("正在退出");
            mClient.BackGroup(groupId);
        }
    }

    private void goInvite() {
        Intent intent = new Intent(this, InviteNeighborsActivity.class);
        // Passed as the ArrayList itself, which putExtra accepts as a Serializable; a plain List
        // would not match any putExtra overload.
        intent.putExtra("member_list", members);
        intent.putExtra(InviteNeighborsActivity.GROUPID, groupId);
        startActivity(intent);
    }

    private void goBanned() {
        Intent intent = new Intent(this, BannedListActivity.class);
        intent.putExtra("group", toGroup());
        startActivity(intent);
    }

    /** The stored group, or one made from the loaded details. */
    private Group toGroup() {
        // A stored group is preferred so its stored fields are kept; otherwise only the id, name
        // and creator are set.
        Group group = GroupManager.getInstance().findGroupById(groupId);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
            if (details != null) {
                group.groupName = details.groupName;
                group.createdCustomerId = details.createdCustomerId;
            }
        }
        return group;
    }

    /** Drops the group from the stored lists after leaving or dissolving it. */
    private void removeGroupLocally() {
        GroupManager groupManager = GroupManager.getInstance();
        Group group = groupManager.findGroupById(groupId);
        if (group != null) {
            // Deleted only when stored; the list refresh runs either way.
            groupManager.deleteSerializable(group);
        }
        groupManager.refreshGroupList();
        RecentManager recentManager = RecentManager.getInstance();
        // Also drops the group's conversation from the recent list.
        recentManager.deleteTheRecentMessage(recentManager.findRecentMessageById(groupId), this);
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        switch (urlId) {
            case R.string.groupDetail:
                try {
                    // The group sits under the reply's object key; a parse failure is only logged,
                    // so the earlier details and buttons stay as they were.
                    JSONObject json = new JSONObject(data.toString());
                    details = gson.fromJson(json.getJSONObject("object").toString(), GroupDetails.class);
                    // The id is taken from the extra when the reply omits it, so the edit screen
                    // always gets one.
                    if (details.groupId == null) {
                        details.groupId = groupId;
                    }
                    // Creator status is recomputed from the server, overriding the extra, which
                    // can show or hide edit, mute and dissolve.
                    isMeGroup = TextUtils.equals(details.createdCustomerId, SettingUtils.getCustomerId());
                    showDetails();
                    showButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.string.group_memberList:
                // The list is cleared even when the reply holds no members, so an empty reply
                // empties the view.
                GroupMemberList list = gson.fromJson(data.toString(), GroupMemberList.class);
                members.clear();
                if (list != null && list.groupMemberList != null) {
                    members.addAll(list.groupMemberList);
                }
                adapter.notifyDataSetChanged();
                // The count comes from the loaded size; for example, 12 members show 12 in the
                // label.
                tvMemberCount.setText("群成员(" + members.size() + ")");
                // Membership can change here once the user's id appears in the list.
                showButtons();
                break;
            case R.string.groupLeave:
                hideLoadingDialog();
                // Local lists are cleaned only after the server has confirmed leaving.
                removeGroupLocally();
                AlertUtils.toast(this, "已退出该群");
                finish();
                break;
            case R.string.groupDelete:
                hideLoadingDialog();
                try {
                    // The dissolve notice goes over the IM connection; a failure there is logged
                    // and the local cleanup still runs.
                    MainTabActivity.getNetty().dissolveGroup(groupId, details == null ? "" : details.groupName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeGroupLocally();
                AlertUtils.toast(this, "该群已解散");
                finish();
                break;
            default:
                break;
        }
    }
}
