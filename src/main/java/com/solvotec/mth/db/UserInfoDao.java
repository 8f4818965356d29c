/*
 * Keeps UserInfo rows in the userinfo.db database through BaseDao, reached via one lazily created
 * instance.
 */
package com.solvotec.mth.db;

import com.solvotec.mth.bean.UserInfo;
import com.lidroid.xutils.exception.DbException;

public class UserInfoDao extends BaseDao<UserInfo> {
    static UserInfoDao manager;

    public UserInfoDao(String dbname, int dbversion) {
        super(dbname, dbversion);
    }

    public static UserInfoDao getInstance() {
        if (manager == null) {
            // Created on first call and reused afterwards. Changing the version 2 passed here
            // makes BaseDao drop the database on the next open.
            manager = new UserInfoDao("userinfo.db", 2);
        }
        return manager;
    }

    public void saveUserInfo(UserInfo userInfo) {
        try {
            db.saveOrUpdate(userInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public UserInfo getUserInfo() {
        UserInfo user = null;
        try {
            // Returns the first stored UserInfo row, or null when the query throws.
            user = (UserInfo) db.findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;

    }
}
