// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a WHERE clause of
// "column op ?" terms joined by AND/OR; the values go as bind arguments.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /** Adds a whole builder as one bracketed term. */
    WhereBuilder and(WhereBuilder where) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (join != null && sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null && "=".equals(op)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append(" IS NOT NULL");
        } else {
            // The operator is used as given ("=", "!=", "like", ...).
            sql.append(' ').append(op).append(" ?");
            args.add(Table.toArg(value));
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    List<String> getArgList() {
        return args;
    }

    @Override
    public String toString() {
        return args.isEmpty() ? sql.toString() : sql + " " + args;
    }
}
