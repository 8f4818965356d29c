// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a SELECT on an entity's
// table with WHERE, ORDER BY, LIMIT and OFFSET, run by DbUtils.findAll/findFirst.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = 0;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        if (where == null) {
            where = new WhereBuilder().and(whereBuilder);
        } else {
            where.and(whereBuilder);
        }
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add('"' + columnName + '"' + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The statement with its bind arguments; limit 1 is applied on top when given. */
    public SqlInfo toSqlInfo(boolean firstOnly) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"")
                .append(Table.get(entityType).name).append('"');
        List<String> args = new ArrayList<String>();
        if (where != null && where.getSql().length() > 0) {
            sql.append(" WHERE ").append(where.getSql());
            args.addAll(where.getArgList());
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(orderBy.get(i));
            }
        }
        int rows = firstOnly ? 1 : limit;
        if (rows > 0 || offset > 0) {
            // SQLite needs a LIMIT before OFFSET; -1 means no limit.
            sql.append(" LIMIT ").append(rows > 0 ? rows : -1);
            if (offset > 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        return new SqlInfo(sql.toString(), args);
    }

    @Override
    public String toString() {
        // This text has ? marks followed by the argument list, while xUtils 2's Selector.toString
        // gives runnable SQL with the values written in.
        return toSqlInfo(false).toString();
    }
}
