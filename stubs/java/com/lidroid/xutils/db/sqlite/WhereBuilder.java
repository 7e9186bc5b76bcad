// Stand-in for xUtils 2's WhereBuilder (not served by any registry): a WHERE clause whose values go in as SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (joiner != null && sql.length() > 0) sql.append(' ').append(joiner).append(' ');
        sql.append('"').append(columnName).append('"');
        if (value == null && ("=".equals(op) || "==".equals(op))) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    /** The stored form of a value: dates as epoch ms, booleans as 1/0. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        return value;
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) result[i] = String.valueOf(args.get(i));
        return result;
    }

    @Override
    public String toString() {
        // Unlike xUtils 2, whose toString gives the WHERE clause itself with the values written
        // into the text, this stub's toString gives the clause with ? marks, followed by the
        // argument list.
        return sql + " " + args;
    }
}
