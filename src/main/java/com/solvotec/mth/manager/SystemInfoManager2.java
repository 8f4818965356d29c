/*
 * Reads from the "NeighborMembers" database, version 2, through a singleton. It returns every
 * SystemInfo2 row or every RecentMessage row from the same inherited db. Both finders print a
 * DbException and return null, so callers must handle null as well as an empty list.
 */
package com.solvotec.mth.manager;

import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SystemInfoManager2 extends DBManager<SystemInfo2> {

    private static SystemInfoManager2 manager;

    /**
     * This constructor is public, so a caller can open a separate manager on another database name
     * and version instead of using the shared instance.
     */
    public SystemInfoManager2(String userName, int dbVersion) {
        super(userName, dbVersion);
    }

    public static SystemInfoManager2 getInstance() {

        if (manager == null) {
            manager = new SystemInfoManager2("NeighborMembers", 2);
        }
        return manager;
    }

    public List<SystemInfo2> findAllSystemInfo2s() {
        List<SystemInfo2> systemInfo2s = null;
        try {
            systemInfo2s = db.findAll(Selector.from(SystemInfo2.class));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return systemInfo2s;
    }


    public List<RecentMessage> findAllRecentMessages() {
        List<RecentMessage> recentMessages = null;
        try {
            recentMessages = db.findAll(Selector.from(RecentMessage.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return recentMessages;
    }

    /**
     * Does nothing, so the database stays open and getInstance keeps returning the same instance.
     */
    @Override
    public void destroy() {


    }
}
