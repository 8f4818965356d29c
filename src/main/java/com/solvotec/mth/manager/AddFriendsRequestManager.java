/*
 * Lazily created singleton over the "friendrequest" database, version 1, storing AddFriendsRequest
 * rows through the DBManager base. It offers a fuzzy search on sourceName and a lookup of the
 * pending request from one account. Both queries log a DbException and return null instead of
 * throwing. destroy closes the database and clears the singleton, so a later getInstance opens it
 * again.
 */
package com.solvotec.mth.manager;

import com.solvotec.mth.bean.AddFriendsRequest;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class AddFriendsRequestManager extends DBManager<AddFriendsRequest> {
    private static AddFriendsRequestManager manager;

    private AddFriendsRequestManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
    }

    public static AddFriendsRequestManager getInstance() {
        if (manager == null) {
            manager = new AddFriendsRequestManager("friendrequest", 1);//更改好友请求数据库中filde 的版本
        }
        return manager;
    }

    public List<AddFriendsRequest> query(String name) {
        List<AddFriendsRequest> list = null;
        try {
            // The name is wrapped in % on both sides, so searching "li" matches any sourceName
            // that contains "li". The result is null, not an empty list, when the query throws.
            list = db.findAll(Selector.from(AddFriendsRequest.class).where("sourceName", "like", "%" + name + "%"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public AddFriendsRequest findRequestByCustomerId(String sourceAccount) {
        AddFriendsRequest request = null;
        try {
            // Only rows with status 0 qualify. findFirst returns null when none match and one row
            // when several do.
            request = db.findFirst(Selector.from(AddFriendsRequest.class).where("sourceAccount", "=", sourceAccount).and("status", "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void destroy() {
        if (db != null) {
            db.close();
        }
        // Clearing the static reference stops later callers from reusing the closed database.
        manager = null;
    }
}
