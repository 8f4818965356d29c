// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): how an entity class maps
// to a table. Table = class name with dots as underscores, column = field name (own and inherited
// fields that are neither static nor transient, of a plain type), "id" = the key, auto-increment
// when it is an int or long.
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Table {
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

    public final String name;
    /** The key field, or null when the class has no field named id. */
    public final Field id;
    public final boolean autoIncrement;
    /** Every column except the key. */
    public final List<Field> columns;
    private final Class<?> type;

    public static Table get(Class<?> type) {
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private Table(Class<?> type) {
        this.type = type;
        // This stub reads no @Table annotation, which in xUtils 2 can set the table name.
        this.name = type.getName().replace('.', '_');
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only the Java transient modifier excludes a field here, while xUtils 2 excludes
                // fields with its own @Transient annotation.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || fields.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                fields.put(f.getName(), f);
            }
        }
        // Only a field named id becomes the key here, while xUtils 2 also takes an @Id-annotated
        // field or one named _id.
        Field key = fields.remove("id");
        this.id = key;
        Class<?> t = key == null ? null : key.getType();
        // This stub has no way to turn auto-increment off, while xUtils 2 does so for a key marked
        // @NoAutoIncrement.
        this.autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        this.columns = Collections.unmodifiableList(new ArrayList<Field>(fields.values()));
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        if (id != null) {
            sql.append("\"id\" ").append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(id.getType()) + " PRIMARY KEY");
        }
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            sql.append(i > 0 || id != null ? ", " : "").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        return sql.append(')').toString();
    }

    /** The key's value, or null when the class has none or an auto-increment key is still 0. */
    public Object idValue(Object entity) {
        if (id == null) {
            return null;
        }
        Object value = get(id, entity);
        if (autoIncrement && value != null && ((Number) value).longValue() == 0) {
            return null;
        }
        return value;
    }

    public void setId(Object entity, long rowId) {
        try {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The entity's column values; with columnNames given only those, else every column. The key
     * is included when withId is true and it has a value.
     */
    public ContentValues values(Object entity, boolean withId, String... columnNames) {
        ContentValues values = new ContentValues();
        if (withId && idValue(entity) != null) {
            put(values, id, entity);
        }
        for (Field f : columns) {
            if (columnNames == null || columnNames.length == 0 || contains(columnNames, f.getName())) {
                put(values, f, entity);
            }
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    private static void put(ContentValues values, Field f, Object entity) {
        Object v = get(f, entity);
        // Quoted, so that a field named like an SQL word ("when", "group") still works.
        String key = '"' + f.getName() + '"';
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Character) {
            values.put(key, v.toString());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, v.toString());
        }
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds an entity from the cursor's current row; columns the class lacks are skipped. */
    @SuppressWarnings("unchecked")
    public <T> T fromCursor(Cursor cursor) throws Exception {
        Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object entity = ctor.newInstance();
        if (id != null) {
            read(cursor, id, entity);
        }
        for (Field f : columns) {
            read(cursor, f, entity);
        }
        return (T) entity;
    }

    private static void read(Cursor cursor, Field f, Object entity) throws IllegalAccessException {
        int i = cursor.getColumnIndex(f.getName());
        if (i < 0 || cursor.isNull(i)) {
            return;
        }
        Class<?> t = f.getType();
        Object v;
        if (t == int.class || t == Integer.class) {
            v = cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            v = cursor.getLong(i);
        } else if (t == short.class || t == Short.class) {
            v = cursor.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) cursor.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            v = cursor.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            v = cursor.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            v = cursor.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            if (s.isEmpty()) {
                return;
            }
            v = s.charAt(0);
        } else if (t == byte[].class) {
            v = cursor.getBlob(i);
        } else if (t == java.sql.Date.class) {
            v = new java.sql.Date(cursor.getLong(i));
        } else if (Date.class.isAssignableFrom(t)) {
            v = new Date(cursor.getLong(i));
        } else {
            v = cursor.getString(i);
        }
        f.set(entity, v);
    }

    /** A value as a bind argument, written the way the columns store it. */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
