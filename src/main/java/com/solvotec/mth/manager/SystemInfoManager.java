/*
 * Gives singleton access to the stored system messages in the "systeminfo" database, version 1.
 * Queries go through the inherited db with xUtils selectors. Both finders print a DbException and
 * return null instead of throwing. destroy closes the database and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.solvotec.mth.manager;

import com.solvotec.mth.bean.SystemInfo;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SystemInfoManager extends DBManager<SystemInfo> {

    private static SystemInfoManager manager;

    private SystemInfoManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
    }

    public static SystemInfoManager getInstance() {
        if (manager == null) {
            manager = new SystemInfoManager("systeminfo", 1);
        }
        return manager;
    }

    public List<SystemInfo> findAllSystemInfo() {
        List<SystemInfo> infos = null;
        try {
            // orderBy with true sorts descending on the time column, so the newest entry comes
            // first.
            infos = db.findAll(Selector.from(SystemInfo.class).orderBy("time", true));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return infos;
    }


    //根据类型查找系统消息
    public List<SystemInfo> findSystemInfosByType(String type) {
        Selector selector = Selector.from(SystemInfo.class).where("type", "=", type);
        List<SystemInfo> infos = null;
        try {
            // Only rows whose type column equals the given value are returned, in no particular
            // order.
            infos = db.findAll(selector);

        } catch (DbException e) {
            e.printStackTrace();
        }
        return infos;
    }

    @Override
    public void destroy() {
        if (db != null) {
            db.close();
        }
        // Clearing the static instance here is what lets getInstance reopen the database after a
        // destroy.
        manager = null;
    }
}
