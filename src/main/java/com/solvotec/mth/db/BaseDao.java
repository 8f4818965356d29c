/*
 * Wraps an xUtils DbUtils database for one entity type T, resolved at construction from the
 * subclass's generic type argument. The constructor opens or creates the named database and drops
 * it whenever the stored version differs from the requested one. The save, delete and find methods
 * delegate to db. Write failures and the by-id lookup print DbException and carry on, while
 * findAllSerializable rethrows it unchecked.
 */
package com.solvotec.mth.db;

import android.content.Context;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.utils.ClassUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public abstract class BaseDao<T> {
    private static BaseDao dbUtils;
    public DbUtils db;
    public Context context;
    private DbUtils.DaoConfig config = null;
    /**
     * Field initializers run before the constructor body, so clazz is set before the constructor
     * logs its simple name. It takes type argument 0 of this subclass's generic superclass, for
     * example UserInfo for UserInfoDao.
     */
    private Class clazz = ClassUtils.getSuperClassGenricType(this.getClass(), 0);

    /**
     * 
     * @param dbname 数据库的名称
     * @param dbversion 数据库的版本号
     */
    public BaseDao(String dbname, int dbversion) {
        System.out.println("泛型参数为：" + clazz.getSimpleName());
        // The application instance serves as context, so the DAO holds no activity.
        context = MthApplication.getInstance();
        config = new DbUtils.DaoConfig(context);
        config.setDbName(dbname);
        config.setDbVersion(dbversion);
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                // Any version change, up or down, drops the whole database, losing every stored
                // row.
                if (oldVersion != newVersion) {
                    try {
                        dbUtils.dropDb();// 版本变化时删除数据库
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opens or creates the database with this config; a version change goes through the
        // listener above.
        db = DbUtils.create(config);
    }

    /**
     * 保存对象
     */
    public void saveSerializable(T t) {
        try {
            db.save(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存所有的对象
     */
    public void saveAll(List<T> t) {
        try {
            db.saveAll(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新数据
     */
    public void saveOrUpdate(T t) {
        try {
            db.saveOrUpdate(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个对象
     */
    public void deleteSerializable(T t) {
        try {
            db.delete(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有持久化对象
     */
    public List<T> findAllSerializable() {
        List<T> list = null;
        try {
            list = db.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
            // Unlike the other methods, a failed query is rethrown unchecked instead of returning
            // null.
            throw new RuntimeException(e);
        }

        return list;
    }

    /**
     * 根据主键查询数据
     */
    public T findObjectById(T t) {
        T result = null;
        try {
            // The primary-key value is read from t and used for the lookup.
            result = (T) db.findById(clazz, Table.get(clazz).idValue(t));
        } catch (DbException e) {
            // Errors yield null rather than propagating.
            result = null;
            e.printStackTrace();
        }
        return result;
    }

}
