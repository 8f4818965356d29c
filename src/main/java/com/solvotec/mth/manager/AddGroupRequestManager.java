/*
 * Singleton over the "grouprequest" database, version 1, for AddGroupRequest rows. Its one query
 * finds the first request that matches a group id and a type code. destroy closes the database and
 * resets the singleton.
 */
package com.solvotec.mth.manager;

import com.solvotec.mth.bean.AddGroupRequest;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class AddGroupRequestManager extends DBManager<AddGroupRequest> {
    private static AddGroupRequestManager manager;


    /**
     * Because this constructor is public, code can build instances outside getInstance, and those
     * instances are not the shared one.
     */
    public AddGroupRequestManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
    }

    public static AddGroupRequestManager getInstance() {
        if (manager == null) {
            manager = new AddGroupRequestManager("grouprequest", 1);
        }
        return manager;
    }

    public AddGroupRequest findGroupRequest(String targetGroupId,int type) {
        AddGroupRequest request = null;
        try {
            // The int type is turned into text before the compare, so type 2 matches the stored
            // value "2". The result is null on no match or on a DbException.
            request = db.findFirst(Selector.from(AddGroupRequest.class).where("targetGroupId", "=", targetGroupId).and("type","=", type+""));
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
        manager = null;
    }
}
