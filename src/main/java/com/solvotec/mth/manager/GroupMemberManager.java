/*
 * Gives access to the member table ("groupmember", version 2) through a lazily built singleton,
 * with lookups by group id alone or by group id and customer id; a failed query is printed and
 * yields null.
 */
package com.solvotec.mth.manager;

import com.solvotec.mth.bean.GroupMember;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class GroupMemberManager extends DBManager<GroupMember> {
    private static GroupMemberManager manager;

    public static GroupMemberManager getInstance() {
        if (manager == null) {
            manager = new GroupMemberManager("groupmember", 2);
        }
        return manager;
    }

    /**
     * The constructor is public, so instances apart from the singleton can also be made.
     */
    public GroupMemberManager(String tableName, int tableVersion) {
        super(tableName, tableVersion);
    }

    public GroupMember findGroupMeByGroupId(String groupId, String customerId) {
        // Returns the first row matching both the group and the customer, or null when none
        // matches or the query throws.
        Selector selector = Selector.from(GroupMember.class).
                where("groupId", "=", groupId).and("customerId", "=", customerId);
        GroupMember groupMember = null;
        try {
            groupMember = db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return groupMember;
    }

    public List<GroupMember> findGroupMemeryByGroupId(String groupId) {
        // GroupManager calls this to compare the stored member count with a fresh reply; it
        // returns null if the query throws.
        Selector selector = Selector.from(GroupMember.class).where("groupId", "=", groupId);
        List<GroupMember> groupMemberList = null;
        try {
            groupMemberList = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return groupMemberList;
    }

    @Override
    public void destroy() {
        // Closes the database and clears the singleton so the next getInstance builds a new one.
        if (db != null) {
            db.close();
        }
        manager = null;
    }


}
