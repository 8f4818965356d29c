/*
 * Keeps a variant cache of groups that reorders the server list for display before storing it. The
 * singleton wires itself to its own MthHttpClient, so requests return through loadSuccess or
 * loadError. A group-list reply is passed through sort, which adds header rows (groupId "-1") and
 * moves the city and community groups after the joined-groups header; the resulting list, headers
 * included, replaces the group table, every member row is deleted, and the listener gets the
 * sorted list. Each member-list reply that follows is sorted by first letter and saved on the
 * calling thread while the counters track progress toward groupSize.
 */
package com.solvotec.mth.manager;

import android.text.TextUtils;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupList;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.GroupMemberList;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.CharacterParser;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupManagers extends DBManager<Group> implements MthHttpResponseListener {
    public static final String TAG = GroupManagers.class.getSimpleName();
    private static GroupManagers manager;
    private OnGetGroup getGroup;
    private GroupList groupList;
    private MthHttpClient mthHttpClient;
    private GroupMemberManager groupMemberManager;
    private CharacterParser characterParser;
    private Gson gson;

    private Group cityGroup = null;
    private Group communityGroup = null;
    private String cityGroupId = "";
    private String communityGroupId = "";

    private int groupSize = 0;
    private int currentGroupMemberInfo = 0;
    private boolean justGetGroupList;

    /**
     * Lazily creates the one instance for table "group" version 1; destroy clears it.
     */
    public static GroupManagers getInstance() {
        if (manager == null) {
            manager = new GroupManagers("group", 1);
        }
        return manager;
    }

    private GroupManagers(String tableName, int tableVersion) {
        super(tableName, tableVersion);
        mthHttpClient = new MthHttpClient(this);
        groupMemberManager = GroupMemberManager.getInstance();
        characterParser = CharacterParser.getInstance();
        gson = new Gson();
        // The city and community ids are read only here, so sort uses the values current when the
        // instance was built.
        cityGroupId = UserInfoManager.getUserInfo().getCityGroupId();
        communityGroupId = UserInfoManager.getUserInfo().getCommunityGroupId();
    }

    public void setOnGetGroupListener(OnGetGroup getGroup) {
        this.getGroup = getGroup;
    }

    public Group findGroupById(String id) {
        Group group = null;
        try {
            group = db.findFirst(Selector.from(Group.class).where("groupId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return group;
    }

    public void refreshGroupList() {
        // Both list methods send the same request; the reply arrives in loadSuccess under
        // R.string.group_list.
        mthHttpClient.groupList();
    }

    public void getGroupList() {
        mthHttpClient.groupList();
    }

    @Override
    public void loadStart() {

    }

    @Override
    public void loadSuccess(int urlId, int state, int connectionId, Object data) {
        if (state == 1) {
            if (urlId == R.string.group_list) {
                System.out.println("网络帮列表：" + data.toString());
                // No empty check here: a null groupList inside the reply throws in sort() before
                // the table is cleared, and is reported to the listener as an error.
                groupList = gson.fromJson(data.toString(), GroupList.class);
                try {
                    // Sorting runs before the delete, so a failure in sort leaves the stored
                    // groups in place.
                    sort(groupList.groupList);
                    db.deleteAll(Group.class);
                    // The saved rows include the header Groups and the moved city and community
                    // groups, in display order.
                    saveAll(groupList.groupList);
                    LOG.i(TAG, "存储在数据库的的group:" + groupList.groupList);
                    // Every stored member row is cleared; the member-list replies that follow
                    // refill the table group by group.
                    groupMemberManager.db.deleteAll(GroupMember.class);
                    justGetGroupList = true;
                    groupSize = groupList.groupList.size();
                    currentGroupMemberInfo = 0;

                    if (getGroup != null) {
                        getGroup.onGroupSuccess(groupList.groupList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getGroup != null) {
                        getGroup.onGroupError();
                    }
                }
            } else if (urlId == R.string.group_memberList) {
                // Counted before parsing, so a reply that fails to parse still counts toward
                // groupSize.
                currentGroupMemberInfo ++;
                LOG.i(TAG, "网络帮成员列表：" + data.toString());
                System.out.println("帮成员："+data.toString());
                final GroupMemberList memberList = gson.fromJson(data.toString(), GroupMemberList.class);
                // A single member gets the whole getSelling string as its sort letters; larger
                // lists get only the first character, upper-cased, from the comparator.
                if (memberList.groupMemberList.size() == 1) {
                    memberList.groupMemberList.get(0).setSortLetters(characterParser.getSelling(memberList.groupMemberList.get(0).getName()));
                } else {
                    // 根据a-z进行排序源数据
                    Collections.sort(memberList.groupMemberList, new Comparator<GroupMember>() {
                        @Override
                        public int compare(GroupMember gm1, GroupMember gm2) {
                            String str1 = characterParser.getSelling(gm1.getName());
                            gm1.setSortLetters(str1.substring(0, 1).toUpperCase());
                            String str2 = characterParser.getSelling(gm2.getName());
                            gm2.setSortLetters(str2.substring(0, 1).toUpperCase());
                            return gm1.getSortLetters().compareTo(gm2.getSortLetters());
                        }
                    });
                }

                // Saved on the calling thread and added to any rows already stored; the member
                // table is emptied only when a group list arrives.
                groupMemberManager.saveAll(memberList.groupMemberList);
                // Once as many member-list replies as groups have arrived after a group list, the
                // counters reset to zero.
                if (justGetGroupList && currentGroupMemberInfo == groupSize) {
                    justGetGroupList = true;
                    groupSize = 0;
                    currentGroupMemberInfo = 0;
                }
            }
        }
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        // Unlike GroupManager, no bus event is posted here.
        System.out.println("访问出错：" + data.toString());
        if (getGroup != null) {
            getGroup.onGroupError();
        }
    }

    int posAdGroup = -1;

    /**
     * Resets the header index and the fixed groups so values from an earlier call don't carry
     * over.
     */
    private void sort(List<Group> list) {
        posAdGroup = -1;
        cityGroup = null;
        communityGroup = null;
        boolean has = false;
        String customerId = UserInfoManager.getUserInfo().getCustomerId();
        for (int i = 0; i < list.size(); i++) {
            Group group = list.get(i);
            if (TextUtils.equals(group.groupId, cityGroupId)) {
                // Display names are overwritten for the two fixed groups. Removing inside the
                // index loop steps the index back so the next element is still visited.
                group.groupName = "同城聚惠";
                cityGroup = group;
                list.remove(group);
                i--;
            } else {
                // Throws if a group has a null createdCustomerId; loadSuccess then reports
                // onGroupError.
                if (group.createdCustomerId.equals(customerId)) {
                    group.roleType = 1;
                    has = true;
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Group group = list.get(i);
            if (TextUtils.equals(group.groupId, communityGroupId)) {
                group.groupName = "社区聚惠";
                communityGroup = group;
                list.remove(group);
                i--;
            }
        }

        java.util.Collections.sort(list, new Comparator<Group>() {
            @Override
            public int compare(Group one, Group two) {
                // Descending by roleType, so groups marked 1 as created by the current customer
                // come first.
                return two.roleType - one.roleType;
            }
        });

        int temp = 0;
        Group adGroup;
        // When the customer created any group, a "created" header goes at index 0 and the search
        // for the joined header starts at index 1.
        if (has) {
            adGroup = new Group();
            adGroup.groupId = "-1";
            adGroup.name = "我创建的帮";
            list.add(0, adGroup);
            temp = 1;
        }


        if (!list.isEmpty()) {
            for (int i = temp; i < list.size(); i++) {
                Group group = list.get(i);
                // The joined header goes right before the first group with roleType 0. For
                // example, [A created, B, C] becomes [created header, A, joined header, B, C] with
                // posAdGroup 2, and then [created header, A, joined header, city, community, B,
                // C].
                if (group.roleType == 0) {
                    adGroup = new Group();
                    adGroup.groupId = "-1";
                    adGroup.name = "我加入的帮";
                    list.add(i, adGroup);
                    posAdGroup = i;
                    break;
                }
            }
            // If every remaining group has a nonzero roleType, the joined header is appended at
            // the end.
            if (posAdGroup == -1) {
                adGroup = new Group();
                adGroup.groupId = "-1";
                adGroup.name = "我加入的帮";
                posAdGroup = list.size();
                list.add(adGroup);
            }
        } else {
            // With no ordinary groups, the joined header is at 0 and the city and community groups
            // follow it.
            posAdGroup = 0;
            adGroup = new Group();
            adGroup.groupId = "-1";
            adGroup.name = "我加入的帮";
            list.add(posAdGroup ,adGroup);
        }

        if (posAdGroup != -1) {
            if (communityGroup != null) {
                list.add(posAdGroup + 1, communityGroup);
            }

            if (cityGroup != null) {
                // Inserted at the same index as the community group, so the city group ends up
                // before the community group.
                list.add(posAdGroup + 1, cityGroup);
            }
        }
    }

    public List<Group> query(String name) {
        List<Group> list = null;
        try {
            // Matches any groupName containing name; % or _ in name act as LIKE wildcards. Returns
            // null if the query throws.
            list = db.findAll(Selector.from(Group.class).where("groupName", "like", "%" + name + "%"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void destroy() {
        // Closes the database and drops the singleton so the next getInstance makes a new one.
        if (db != null) {
            db.close();
        }
        manager = null;
    }

    public interface OnGetGroup {
        void onGroupSuccess(List<Group> list);

        void onGroupError();
    }
}
