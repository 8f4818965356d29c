/*
 * Manages RecentMessage rows in the "recent" database (version 5), looked up mainly by the tag
 * column. It lists rows by saveTime, finds rows by tag or type, and scopes some lookups to the
 * current customer id. It also updates single columns, searches names, fills empty nicknames from
 * GroupManager and sums unread counts with raw SQL. Database errors are printed and give null,
 * zero or no change.
 */
package com.solvotec.mth.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecentManager extends DBManager<RecentMessage> {

    private static RecentManager manager;

    public static RecentManager getInstance() {
        if (manager == null) {
            manager = new RecentManager("recent", 5);
        }
        return manager;
    }

    private RecentManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
    }

    /**
     * Returns every stored row, across customers, ordered by saveTime.
     */
    public List<RecentMessage> getAllRecentMessage() {
        List<RecentMessage> messageList = null;

        try {
            messageList = db.findAll(
                    Selector.from(RecentMessage.class).orderBy("saveTime", true)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;

    }

    /**
     * Matches tag only, so a row stored for any customer can be returned.
     */
    public RecentMessage findRecentMessageById(String id) {
        System.out.println();
        Log.d("DBManager", "要查找的好友id:" + id);
        Log.d("DBManager", "db对象:" + db);
        RecentMessage res = null;
        try {
            res = db.findFirst(Selector.from(
                    RecentMessage.class)
                    .where("tag", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;

    }

    /**
     * 作用: 查找群信息 根据group_id 和customerid
     */
    public RecentMessage findRecentMessageByGroupId(String id) {
        System.out.println();
        Log.d("DBManager", "要查找的好友id:" + id);
        Log.d("DBManager", "db对象:" + db);
        RecentMessage res = null;
        try {
            // The added customerId filter, taken from SettingUtils.getCustomerId2, skips rows
            // stored under another account.
            res = db.findFirst(Selector.from(
                    RecentMessage.class)
                    .where("tag", "=", id)
                    .and("customerId", "=", SettingUtils.getCustomerId2()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void updateRecentMessageDisturb(String id, String disturb) {
        try {
            RecentMessage me = new RecentMessage();
            me.disturb = disturb;
            // Writes only the disturb column, on every row with that tag.
            db.update(me, WhereBuilder.b("tag", "=", id), "disturb");
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    public void updateRecentMessageReceiveStatus(String id, String receiveStatus) {
        try {
            RecentMessage me = new RecentMessage();
            me.receiveStatus = receiveStatus;
            db.update(me, WhereBuilder.b("tag", "=", id), "receiveStatus");
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * type is compared as a string and scoped to the current customer. The first match is
     * returned.
     */
    public RecentMessage findRecentMessageByType(String type) {
        RecentMessage res = null;
        try {
            res = db.findFirst(Selector.from(
                    RecentMessage.class)
                    .where("type", "=", type)
                    .and("customerId", "=", SettingUtils.getCustomerId2()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    public List<RecentMessage> query(String name) {
        List<RecentMessage> list = null;
        try {
            // A row matches when its nickName or its groupName contains name.
            list = db.findAll(Selector.from(RecentMessage.class).where("nickName", "like", "%" + name + "%").or("groupName", "like", "%" + name + "%"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows that already have a nickname are skipped, and null arguments do nothing. A DbException
     * stops the loop, so the rows after it keep their empty names.
     */
    public void updateGroupName(List<RecentMessage> groups, GroupManager groupManager) {
        if (groups != null && groupManager != null) {
            try {
                for (int i = 0; i < groups.size(); i++) {
                    RecentMessage message = groups.get(i);
                    String nickName = message.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        Group group = groupManager.findGroupById(message.tag);
                        if (group != null) {
                            message.setNickName(group.groupName);
                            // For a row with an empty nickname, the group name found by the row's
                            // tag is copied in and saved. A tag with no group leaves the row
                            // unchanged.
                            db.saveOrUpdate(message);
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public List<RecentMessage> queryGroupList() {
        List<RecentMessage> list = null;
        try {
            // Rows whose type equals "2", for every customer.
            list = db.findAll(Selector.from(RecentMessage.class).where("type", "=", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getNoReadNum() {
        int count = 0;
        try {
            // Sums the count column over the whole table, for all customers. The table name here
            // matches the bean's package path with underscores.
            SqlInfo sqlInfo = new SqlInfo("select sum(" + "count" + ") from " + "com_solvotec_mth_bean_RecentMessage");
            Cursor cursor = db.execQuery(sqlInfo);
            // An aggregate query returns one row, so the loop runs once and count keeps that
            // value.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            Log.d("DBManager", "结果数为：" + count);

            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void destroy() {
        if (db != null) {
            db.close();
        }
        manager = null;
    }

    /**
     * A null message does nothing. Otherwise the row is deleted, and the refresh action is
     * broadcast so that registered receivers reload their list.
     */
    public void deleteTheRecentMessage(RecentMessage message, Activity activity) {
        if (message != null) {
            deleteSerializable(message);
            Intent recentIntent = new Intent(
                    "com.solvotec.mth.REFRESH_MESSAGE_LIST");
            activity.sendBroadcast(recentIntent);
        }
    }

}
