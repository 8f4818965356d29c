/*
 * Base for per-customer database managers built on xUtils DbUtils. The constructor opens a
 * database file named after the manager and the current customer id, and the generic helpers save,
 * delete and look up entities of the subclass's type through it. Each manager that opens its
 * database is registered in a static list, so clearAllDBManager can destroy them all together.
 */
package com.solvotec.mth.manager.basemanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.utils.ClassUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public abstract class DBManager<T> {
    protected static final String TAG = "DBManager";

    public Context context;
    public DbUtils db;
    private Class clazz;
    private DbUtils.DaoConfig config = null;
    
    private static List<DBManager> dbManagers = new ArrayList<DBManager>();

    /**
     * If any destroy throws, the loop stops and the clear is skipped, so the list keeps its
     * entries.
     */
    public static void clearAllDBManager(){
    	try {
    		if (!dbManagers.isEmpty()) {
				for (int i = 0; i < dbManagers.size(); i++) {
					dbManagers.get(i).destroy();
				}
				dbManagers.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    public DBManager(String dbName, int dbVersion) {
    	String customerId = SettingUtils.getCustomerId2();
    	Log.d(TAG, "对象：" + getClass().getSimpleName()+"------customerId:"+customerId);
    	// Without a customer id no database is opened: destroy is called, db stays null and the
    	// manager is not registered, so callers can test db for null and build a new one later.
    	if (TextUtils.isEmpty(customerId)) {
    		Log.d(TAG, "创建失败"+ getClass().getSimpleName());
    		destroy();
    		return;
		}
    	
        clazz = ClassUtils.getSuperClassGenricType(this.getClass(),0);
        context = MthApplication.getInstance();
        config = new DbUtils.DaoConfig(context);
        // For example, "failure_upload_image" with customer id "12" becomes
        // "failure_upload_image12.db".
        dbName = dbName +customerId + ".db";
        
		config.setDbName(dbName);
		config.setDbVersion(dbVersion);
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
	   		
	   		@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
					try {
						// Any version change discards the stored data through dropDb instead of
						// migrating it.
						if(oldVersion!= newVersion){
							dbUtils.dropDb();
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
		db = DbUtils.create(config);
		dbManagers.add(this);
		Log.d(TAG, "创建了DBManager："+ getClass().getSimpleName()+"-----"+this );
    }

    /**
     * 在销毁DBManager对象时，做一些要清除的动作
     */
    public abstract void destroy();

    public void saveSerializable(T t) {
        try {
            this.db.save(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveAll(List<T> t) {
        try {
            this.db.saveAll(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(T t) {
        try {
            this.db.saveOrUpdate(t);
        } catch (DbException e) {
            Log.d(TAG, "保存对象出现异常："+t.getClass().getSimpleName()+":异常信息："+e.getMessage());
            e.printStackTrace();
        }
    }

    public void deleteSerializable(T t) {
        try {
            this.db.delete(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<T> findAllSerializable() {
        try {
            // Unlike the other helpers, a failure here is rethrown as an unchecked exception
            // rather than only printed.
            return this.db.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public T findObjectById(T t) {
        T obj = null;

        try {
            // The primary-key value is read from t; a failure is printed and null is returned.
            obj = (T) (db.findById(clazz, Table.get(clazz).idValue(t)));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return obj;

    }

}
