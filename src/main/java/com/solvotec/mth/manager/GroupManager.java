/*
 * Keeps a local table of groups in step with the server and mirrors each fixed-display group into
 * the recent-message list. The singleton reads the user's city and community group ids once and
 * registers itself as the listener of its own MthHttpClient, so the list methods only start a
 * request and the results arrive later in loadSuccess or loadError. A group-list reply replaces
 * the whole group table, creates or updates a recent entry for each saved group whose fixedDisplay
 * is "1", posts bus events and hands the list to the OnGetGroup listener. Member-list replies are
 * then counted against groupSize, and each changed member list is sorted by the first letter of
 * CharacterParser.getSelling of each name before being saved.
 */
package com.solvotec.mth.manager;

import android.text.TextUtils;
import android.util.Log;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.GroupList;
import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.bean.GroupMemberList;
import com.solvotec.mth.bean.MessEvent;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.CharacterParser;
import com.solvotec.mth.utils.DateFormatUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GroupManager extends DBManager<Group> implements MthHttpResponseListener {
    public static final String TAG = GroupManager.class.getSimpleName();
    private static GroupManager manager;
    private OnGetGroup getGroup;
    /**
     * Holds the most recently parsed group-list reply; it is replaced on every group-list
     * response, including empty ones.
     */
    private GroupList groupList;
    private MthHttpClient mthHttpClient;
    private GroupMemberManager groupMemberManager;
    private CharacterParser characterParser;
    private Gson gson;

    private Group cityGroup = null;
    private Group communityGroup = null;
    private String cityGroupId = "";
    private String communityGroupId = "";

    /**
     * groupSize, currentGroupMemberInfo and justGetGroupList together count the member-list
     * replies that follow a group list; they reset to zero once the count reaches groupSize.
     */
    private int groupSize = 0;
    private int currentGroupMemberInfo = 0;
    private boolean justGetGroupList;

    /**
     * Lazily creates the one instance bound to table "group" version 1; destroy clears it, so the
     * next call builds a new instance that reads the user's group ids again.
     */
    public static GroupManager getInstance() {
        if (manager == null) {
            manager = new GroupManager("group", 1);
        }
        return manager;
    }

    private GroupManager(String tableName, int tableVersion) {
        super(tableName, tableVersion);
        mthHttpClient = new MthHttpClient(this);
        groupMemberManager = GroupMemberManager.getInstance();
        characterParser = CharacterParser.getInstance();
        gson = new Gson();
        // The city and community ids are captured only here, so a later change in user info is not
        // seen until destroy and a new getInstance.
        cityGroupId = UserInfoManager.getUserInfo().getCityGroupId();
        communityGroupId = UserInfoManager.getUserInfo().getCommunityGroupId();
    }

    public void setOnGetGroupListener(OnGetGroup getGroup) {
        this.getGroup = getGroup;
    }


    // 根据id查找单个的group
    public Group findGroupById(String id) {
        Group group = null;
        try {
            // Returns the first row whose groupId equals id, or null when nothing matches or the
            // query throws (the exception is only printed).
            group = db.findFirst(Selector.from(Group.class).where("groupId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return group;
    }

    // 批量查找group
    public List<Group> findGroupByList() {
        List<Group> list = null;
        try {
            // Returns every stored group, or null if the query throws.
            list = db.findAll(Selector.from(Group.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Group> findGroupByList(String fixedDisplay) {
        List<Group> list = null;
        try {
            // Matches fixedDisplay as a string; loadSuccess passes "1" to pick the groups that get
            // a recent-message entry.
            list = db.findAll(Selector.from(Group.class).where("fixedDisplay", "=", fixedDisplay));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void refreshGroupList() {
        // Both list methods send the same request; the reply comes back through loadSuccess with
        // urlId R.string.group_list.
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
        // Replies whose state is not 1 are ignored without notifying anyone.
        if (state == 1) {
            if (urlId == R.string.group_list) {
                // Posted before parsing, and loadError posts the same event, so subscribers get
                // MessEvent 1 however the request ends.
                EventBus.getDefault().post(new MessEvent(1, ""));
                System.out.println("网络群列表：" + data.toString());
                Log.i("mylog", "获取群列表的值 "+ data.toString());
                groupList = gson.fromJson(data.toString(), GroupList.class);
                try {
                    // An empty or missing list leaves the cached table, the counters and the
                    // listener untouched.
                    if(groupList.groupList != null && groupList.groupList.size() > 0) {
                        // The table is cleared and then refilled; the inner catch swallows any
                        // failure from saving or from the recent-entry loop, so the log, counter
                        // reset and listener call below still run.
                        db.deleteAll(Group.class);
                        try {
                            saveAll(groupList.groupList);

                            RecentManager recentManager = RecentManager.getInstance();
                            // Reads back the just-saved rows with fixedDisplay "1"; each gets a
                            // recent entry keyed by its group id.
                            List<Group> groups = findGroupByList("1");
                            for (int i = 0; i < groups.size(); i ++) {
                                Group g = groups.get(i);
                                RecentMessage recentMessage = recentManager.findRecentMessageById(g.getGroupId());
                                // An existing entry keeps its content and only has its ids, times,
                                // messageType and type refreshed; a new one also gets a fixed
                                // placeholder content and contentType 0.
                                if (recentMessage != null) {
                                    recentMessage.tag = g.getGroupId();
                                    recentMessage.headimg = g.getGroupId();
                                    recentMessage.saveTime = new Date().getTime() + "";
                                    recentMessage.messageType = 0;
                                    recentMessage.customerId = UserInfoManager.getUserInfo().getCustomerId();
                                    // createTime is the current local time as a 14-digit
                                    // yyyyMMddHHmmss string, while saveTime is the epoch
                                    // milliseconds as a string.
                                    recentMessage.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                                    recentMessage.type = 2;
                                    recentManager.saveOrUpdate(recentMessage);
                                } else {
                                    RecentMessage rr = new RecentMessage();
                                    rr.tag = g.getGroupId();
                                    rr.headimg = g.getGroupId();
                                    rr.saveTime = new Date().getTime() + "";
                                    rr.content = "群消息";
                                    rr.contentType = 0;
                                    rr.messageType = 0;
                                    rr.customerId = UserInfoManager.getUserInfo().getCustomerId();
                                    rr.createTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
                                    rr.type = 2;
                                    recentManager.saveOrUpdate(rr);
                                }
                            }
                            // Posted only when every recent entry was saved without an exception.
                            EventBus.getDefault().post(new MessEvent(10, ""));
                        } catch (Exception e) {
                        }
                        LOG.i(TAG, "存储在数据库的的group:" + groupList.groupList);
                    justGetGroupList = true;
                        // Starts counting member-list replies from zero; for example, with 3
                        // groups the third member-list reply brings currentGroupMemberInfo to 3
                        // and resets the counters.
                        groupSize = groupList.groupList.size();
                        currentGroupMemberInfo = 0;

                        if (getGroup != null) {
                            getGroup.onGroupSuccess(groupList.groupList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (urlId == R.string.group_memberList) {
                try {
                    // Counted before parsing, so a reply that then fails to parse still counts
                    // toward groupSize.
                    currentGroupMemberInfo ++;
                    LOG.i(TAG, "网络帮成员列表：" + data.toString());
                    System.out.println("帮成员："+data.toString());
                    final GroupMemberList memberList = gson.fromJson(data.toString(), GroupMemberList.class);
                    // An empty member list saves nothing and only advances the completion check.
                    if (memberList.groupMemberList.size() == 0) {
                        if (justGetGroupList && currentGroupMemberInfo == groupSize) {
                            justGetGroupList = true;
                            groupSize = 0;
                            currentGroupMemberInfo = 0;
                        }
                    } else {
                        // The group id comes from the first member, so every member in one reply
                        // is stored under the group the first member names.
                        String groupid = memberList.groupMemberList.get(0).groupId;
                        List<GroupMember> gms = groupMemberManager.findGroupMemeryByGroupId(groupid);
                        if (gms == null) {
                            gms = new ArrayList<GroupMember>();
                        }
                        // Equal counts are treated as unchanged and nothing is rewritten; for
                        // example, 5 stored rows and 5 returned members skip saving even if the
                        // names differ.
                        if (memberList.groupMemberList.size() == gms.size()) {
                            if (justGetGroupList && currentGroupMemberInfo == groupSize) {
                                justGetGroupList = true;
                                groupSize = 0;
                                currentGroupMemberInfo = 0;
                            }
                        } else {
                            try {
                                // Old rows for the group are deleted before the new list is saved;
                                // a failed delete is ignored.
                                groupMemberManager.db.deleteAll(gms);
                            } catch (Exception e) {
                            }
                            groupMemberSize = memberList.groupMemberList.size();
                            // A single member gets the whole getSelling string as its sort
                            // letters, whereas the comparator below keeps only the first
                            // character, upper-cased.
                            if (groupMemberSize == 1) {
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

                            // Saving runs on a separate thread, so the rows may not be stored yet
                            // when this method returns or the counters reset.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    groupMemberManager.saveAll(memberList.groupMemberList);
                                }
                            }).start();
                            if (justGetGroupList && currentGroupMemberInfo == groupSize) {
                                justGetGroupList = true;
                                groupSize = 0;
                                currentGroupMemberInfo = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        System.out.println("访问出错：" + data.toString());
        EventBus.getDefault().post(new MessEvent(1, ""));
        if (getGroup != null) {
            getGroup.onGroupError();
        }
    }

    /**
     * Index of the joined-groups header row that sort inserts; it stays -1 until sort places that
     * header.
     */
    int posAdGroup = -1;

    private int roleType;
    private int groupMemberSize;

    /**
     * Rearranges a group list for display: it takes out the city and community groups, marks
     * groups the current customer created with roleType 1, orders by roleType, inserts header
     * Group rows with groupId "-1", and places the city and community groups after the joined
     * header.
     */
    private void sort(List<Group> list) {
        boolean has = false;
        String customerId = UserInfoManager.getUserInfo().getCustomerId();
        for (int i = 0; i < list.size(); i++) {
            Group group = list.get(i);
            if (TextUtils.equals(group.groupId, cityGroupId)) {
                cityGroup = group;
                list.remove(group);
            } else {
                // Throws if a group has a null createdCustomerId.
                if (group.createdCustomerId.equals(customerId)) {
                    group.roleType = 1;
                    has = true;
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Group group = list.get(i);
            if (TextUtils.equals(group.groupId, communityGroupId)) {
                communityGroup = group;
                list.remove(group);
            }
        }

        java.util.Collections.sort(list, new Comparator<Group>() {
            @Override
            public int compare(Group one, Group two) {
                // Descending by roleType, so groups marked 1 (created by the current customer)
                // come before those with 0.
                return two.roleType - one.roleType;
            }
        });

        int temp = 0;
        Group adGroup;
        if (has) {
            adGroup = new Group();
            adGroup.groupId = "-1";
            adGroup.name = "我创建的爱好群";
            list.add(0, adGroup);
            temp = 1;
        }


        if (!list.isEmpty()) {
            for (int i = temp; i < list.size(); i++) {
                Group group = list.get(i);
                if (temp == 1) {
                    roleType = group.roleType - 1;
                    if (roleType == 0) {
                        adGroup = new Group();
                        adGroup.groupId = "-1";
                        adGroup.name = "我加入的爱好群";
                        list.add(i + 1, adGroup);
                        posAdGroup = i + 1;
                        break;
                    }
                }
                if (roleType == 0) {
                    adGroup = new Group();
                    adGroup.groupId = "-1";
                    adGroup.name = "我加入爱好群";
                    list.add(i, adGroup);
                    posAdGroup = i;
                    break;
                }
            }
        } else {
            // With nothing left in the list, the joined header goes at index 0 and the city and
            // community groups follow it.
            posAdGroup = 0;
            adGroup = new Group();
            adGroup.groupId = "-1";
            adGroup.name = "我加入爱好群";
            list.add(posAdGroup ,adGroup);
        }

        if (posAdGroup != -1) {
            if (communityGroup != null) {
                list.add(posAdGroup + 1, communityGroup);
            }

            if (cityGroup != null) {
                // Inserted at the same index as the community group, so the final order is header,
                // city group, community group.
                list.add(posAdGroup + 1, cityGroup);
            }
        }
    }

    public List<Group> query(String name) {
        List<Group> list = null;
        try {
            // Matches any groupName containing name; a % or _ in name acts as a LIKE wildcard.
            // Returns null if the query throws.
            list = db.findAll(Selector.from(Group.class).where("groupName", "like", "%" + name + "%"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void destroy() {
        // Closes the database and drops the singleton, so the next getInstance builds a new
        // instance.
        if (db != null) {
            db.close();
        }
        manager = null;
    }

    /**
     * onGroupSuccess receives the list just saved; onGroupError is called from loadError for a
     * failed request of any kind.
     */
    public interface OnGetGroup {
        void onGroupSuccess(List<Group> list);

        void onGroupError();
    }
}
