// Stand-in for xUtils 2's DbUtils (not served by any registry): stores entity objects in SQLite, one table per class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike xUtils 2's DbUtils, which also has saveAll, saveOrUpdate, findById, count, dropTable and
 * raw SQL methods, this stub has only save, update, the delete methods, findAll and findFirst.
 */
public class DbUtils {

    private static final Map<String, DbUtils> DAOS = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final SQLiteDatabase database;
    private boolean debug;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        // One per database file: an app with other data folders gets its own.
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        DbUtils dao = DAOS.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DAOS.put(path, dao);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** Inserts the entity as a new row; an auto-increment id is filled in from the new row. */
    public void save(Object entity) throws DbException {
        TableInfo table = createTableIfNotExist(entity.getClass());
        ContentValues values = table.values(entity, null, !table.autoId);
        log("INSERT INTO " + table.name + " " + values);
        try {
            begin();
            long rowId = database.insertOrThrow(quote(table.name), null, values);
            // Unlike xUtils 2, whose save leaves the entity's id alone and which fills it in only
            // through saveBindingId, this stub's save writes the new row id into an int, Integer,
            // long or Long id field.
            if (table.autoId) table.setId(entity, rowId);
            commit();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Updates the row with the entity's id: the named columns, or all columns when none are named. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = createTableIfNotExist(entity.getClass());
        ContentValues values = table.values(entity, updateColumnNames, false);
        String id = String.valueOf(table.getId(entity));
        log("UPDATE " + table.name + " " + values + " WHERE id=" + id);
        write(() -> database.update(quote(table.name), values, quote(table.id.getName()) + "=?", new String[]{id}));
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        if (!tableExists(table)) return;
        String id = String.valueOf(table.getId(entity));
        log("DELETE FROM " + table.name + " WHERE id=" + id);
        write(() -> database.delete(quote(table.name), quote(table.id.getName()) + "=?", new String[]{id}));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        if (!tableExists(table)) return;
        log("DELETE FROM " + table.name + " WHERE " + whereBuilder);
        write(() -> database.delete(quote(table.name), whereBuilder.getSql(), whereBuilder.getArgs()));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        if (!tableExists(table)) return;
        log("DELETE FROM " + table.name);
        write(() -> database.delete(quote(table.name), null, null));
    }

    /** The matching rows, or null when nothing of this type was ever stored (no table yet). */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, selector.getLimit());
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        TableInfo table = TableInfo.of(selector.getEntityType());
        if (!tableExists(table)) return null;
        WhereBuilder where = selector.getWhere();
        log("SELECT FROM " + table.name + (where == null ? "" : " WHERE " + where) + " ORDER BY " + selector.getOrderBy() + " LIMIT " + limit);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database.query(quote(table.name), null, where == null ? null : where.getSql(),
                where == null ? null : where.getArgs(), null, null, selector.getOrderBy(), limit)) {
            while (cursor.moveToNext()) result.add((T) table.read(cursor));
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private interface Write {
        void run();
    }

    private void write(Write write) throws DbException {
        try {
            begin();
            write.run();
            commit();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    private void begin() {
        if (allowTransaction) database.beginTransaction();
    }

    private void commit() {
        if (allowTransaction) database.setTransactionSuccessful();
    }

    private void end() {
        if (allowTransaction) database.endTransaction();
    }

    private void log(String sql) {
        if (debug) Log.d("DbUtils", sql);
    }

    private boolean tableExists(TableInfo table) {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table.name})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private TableInfo createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (")
                .append(quote(table.id.getName())).append(table.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(table.id.getType()) + " PRIMARY KEY");
        for (Field column : table.columns) {
            sql.append(", ").append(quote(column.getName())).append(' ').append(sqlType(column.getType()));
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        return table;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    /** The id field and the stored fields of an entity class (its own and inherited ones). */
    private static final class TableInfo {
        Class<?> entityType;
        String name;
        Field id;
        boolean autoId;
        final List<Field> columns = new ArrayList<>();

        static synchronized TableInfo of(Class<?> type) throws DbException {
            TableInfo info = TABLES.get(type);
            if (info != null) return info;
            info = new TableInfo();
            info.entityType = type;
            Table table = type.getAnnotation(Table.class);
            // This stub names every column after its Java field, while xUtils 2 takes column names
            // from @Column and from the @Id annotation when they give one.
            info.name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Fields of types outside isSimple are skipped without error, so char and
                    // byte[] fields, which xUtils 2 stores through its column converters, never
                    // reach the table, and neither do related entities.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Transient.class)
                            || !isSimple(field.getType())) continue;
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Id.class)) {
                        if (info.id != null) info.columns.add(info.id);
                        info.id = field;
                    } else if (info.id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        info.id = field;
                    } else {
                        info.columns.add(field);
                    }
                }
            }
            if (info.id == null) throw new DbException("no id field in " + type.getName());
            Class<?> idType = info.id.getType();
            info.autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
            TABLES.put(type, info);
            return info;
        }

        static boolean isSimple(Class<?> type) {
            return type.isPrimitive() && type != char.class || type == String.class || type == Date.class
                    || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                    || type == Boolean.class || type == Float.class || type == Double.class;
        }

        ContentValues values(Object entity, String[] only, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            try {
                if (withId) put(values, id.getName(), id.get(entity));
                for (Field column : columns) {
                    if (only != null && only.length > 0 && !contains(only, column.getName())) continue;
                    put(values, column.getName(), column.get(entity));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        private static boolean contains(String[] names, String name) {
            for (String n : names) if (name.equals(n)) return true;
            return false;
        }

        private static void put(ContentValues values, String key, Object value) {
            Object v = WhereBuilder.toSqlValue(value);
            if (v == null) values.putNull(key);
            else if (v instanceof String) values.put(key, (String) v);
            else if (v instanceof Long) values.put(key, (Long) v);
            else if (v instanceof Integer) values.put(key, (Integer) v);
            else if (v instanceof Short) values.put(key, (Short) v);
            else if (v instanceof Byte) values.put(key, (Byte) v);
            else if (v instanceof Double) values.put(key, (Double) v);
            else if (v instanceof Float) values.put(key, (Float) v);
        }

        Object getId(Object entity) throws DbException {
            try {
                return id.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws IllegalAccessException {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
            else id.set(entity, rowId);
        }

        Object read(Cursor cursor) throws Exception {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            readField(cursor, entity, id);
            for (Field column : columns) readField(cursor, entity, column);
            return entity;
        }

        private static void readField(Cursor cursor, Object entity, Field field) throws IllegalAccessException {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) return;
            Class<?> t = field.getType();
            if (t == String.class) field.set(entity, cursor.getString(index));
            else if (t == int.class || t == Integer.class) field.set(entity, cursor.getInt(index));
            else if (t == long.class || t == Long.class) field.set(entity, cursor.getLong(index));
            else if (t == short.class || t == Short.class) field.set(entity, cursor.getShort(index));
            else if (t == byte.class || t == Byte.class) field.set(entity, (byte) cursor.getInt(index));
            else if (t == boolean.class || t == Boolean.class) field.set(entity, cursor.getInt(index) != 0);
            else if (t == float.class || t == Float.class) field.set(entity, cursor.getFloat(index));
            else if (t == double.class || t == Double.class) field.set(entity, cursor.getDouble(index));
            else if (t == Date.class) field.set(entity, new Date(cursor.getLong(index)));
        }
    }
}
