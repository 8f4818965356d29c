// Stand-in for xUtils 2 DbUtils (com.lidroid.xutils, not served by any registry): stores entity
// objects in the app's SQLite database, one table per class (see db.table.Table), tables made on
// first use; one instance per database file.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> DAOS = new HashMap<String, DbUtils>();

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static synchronized DbUtils create(DaoConfig daoConfig) {
        String path = daoConfig.getContext().getDatabasePath(daoConfig.getDbName()).getPath();
        DbUtils dao = DAOS.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(daoConfig);
            DAOS.put(path, dao);
        }
        return dao;
    }

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            // A new file (version 0) has nothing to upgrade; otherwise the listener decides, and
            // without one every table is dropped.
            if (oldVersion != 0) {
                if (config.getDbUpgradeListener() != null) {
                    config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
                } else {
                    try {
                        dropDb();
                    } catch (DbException e) {
                        Log.e(TAG, "dropDb", e);
                    }
                }
            }
            database.setVersion(newVersion);
        }
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    private Table table(Class<?> type) throws DbException {
        Table table = Table.get(type);
        if (!createdTables.contains(table.name)) {
            try {
                database.execSQL(table.createSql());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            createdTables.add(table.name);
        }
        return table;
    }

    private static Table keyed(Table table) throws DbException {
        if (table.id == null) {
            throw new DbException("no id field in " + table.name);
        }
        return table;
    }

    public void save(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            database.insertOrThrow('"' + table.name + '"', null, table.values(entity, !table.autoIncrement));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * An entity whose key is set replaces the row with that key; one without gets a new row, and
     * the new key is written back into it.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            if (table.id != null && table.idValue(entity) != null) {
                database.replaceOrThrow('"' + table.name + '"', null, table.values(entity, true));
            } else {
                long rowId = database.insertOrThrow('"' + table.name + '"', null, table.values(entity, true));
                if (table.autoIncrement) {
                    table.setId(entity, rowId);
                }
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Writes the given columns (all when none are named) of entity into every row matching where. */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        Table table = table(entity.getClass());
        try {
            database.update('"' + table.name + '"', table.values(entity, false, updateColumnNames),
                    where == null ? null : where.getSql(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * The row is matched on a column literally named id, whatever column the key field maps to.
     * xUtils matches on the key's own column name.
     */
    public void delete(Object entity) throws DbException {
        Table table = keyed(table(entity.getClass()));
        Object idValue = table.idValue(entity);
        if (idValue != null) {
            deleteRows(table, "\"id\" = ?", new String[]{Table.toArg(idValue)});
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        Table table = table(entityType);
        deleteRows(table, where == null ? null : where.getSql(), where == null ? null : where.getArgs());
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        deleteRows(table(entityType), null, null);
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteRows(Table table, String where, String[] args) throws DbException {
        try {
            database.delete('"' + table.name + '"', where, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, true);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        keyed(table(entityType));
        // Here too the column is the literal id and not the key's own column name, as it would be
        // in xUtils.
        return (T) findFirst(Selector.from(entityType).where("id", "=", idValue));
    }

    /**
     * The entity's table is created before the query runs, so a class that was never saved gives
     * an empty list, and findFirst gives null. xUtils instead returns null from findAll when the
     * table does not yet exist.
     */
    private <T> List<T> query(Selector selector, boolean firstOnly) throws DbException {
        Table table = table(selector.getEntityType());
        SqlInfo sqlInfo = selector.toSqlInfo(firstOnly);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgs());
            while (cursor.moveToNext()) {
                result.add(table.<T>fromCursor(cursor));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        String name = Table.get(entityType).name;
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + name + '"');
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        createdTables.remove(name);
    }

    /** Drops every table of this database; the file stays. */
    public void dropDb() throws DbException {
        List<String> names = new ArrayList<String>();
        try {
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT IN ('sqlite_sequence', 'android_metadata')", null);
            try {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            for (String name : names) {
                database.execSQL("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + '"');
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        createdTables.clear();
    }

    public void close() {
        synchronized (DbUtils.class) {
            DAOS.values().remove(this);
        }
        if (database.isOpen()) {
            database.close();
        }
    }
}
