/*
 * Keeps province, city and district rows in a local SQLite table and reads them back as lists of
 * AddressInfo. One instance, built on the application context, holds a single writable database
 * for the whole process, and inserts and queries go straight to it. Callers walk the area tree by
 * asking for the rows whose superior equals a parent's code.
 */
package com.fennoro.olftb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennoro.olftb.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区地址库：address 表的每行是一个地区（code 编码、name 名称、superior 上级编码，省的上级为 "1"）。
 * 数据由 InsertAddressServeice 从 assets 导入。
 */
public class AddressInfoDB {

    private static final String DB_NAME = "address.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "address";

    private static AddressInfoDB instance;

    private final SQLiteDatabase db;

    private AddressInfoDB(Context context) {
        db = new OpenHelper(context).getWritableDatabase();
    }

    public static synchronized AddressInfoDB getInstance(Context context) {
        if (instance == null) {
            // Using the application context means the singleton does not hold on to whichever
            // activity asked for it first.
            instance = new AddressInfoDB(context.getApplicationContext());
        }
        return instance;
    }

    public void insertAddress(AddressInfo info) {
        ContentValues values = new ContentValues();
        values.put("code", info.getCode());
        values.put("name", info.getName());
        values.put("superior", info.getSuperior());
        // Each row gets its _id by autoincrement, which queryAddress sorts by.
        db.insert(TABLE, null, values);
    }

    /**
     * selection 为 null 时查全部。没有匹配的行时返回 null；参数里有 null 时（上级编码未找到）也不会有匹配。
     */
    public List<AddressInfo> queryAddress(String selection, String[] selectionArgs) {
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                if (arg == null) {
                    return null;
                }
            }
        }
        // Ordering by _id returns rows in the order they were inserted.
        Cursor cursor = db.query(TABLE, new String[]{"code", "name", "superior"}, selection, selectionArgs, null, null, "_id");
        try {
            // An empty result gives null, not an empty list, so callers need a null check before
            // iterating.
            if (!cursor.moveToFirst()) {
                return null;
            }
            List<AddressInfo> list = new ArrayList<>();
            do {
                AddressInfo info = new AddressInfo();
                info.setCode(cursor.getString(0));
                info.setName(cursor.getString(1));
                info.setSuperior(cursor.getString(2));
                list.add(info);
            } while (cursor.moveToNext());
            return list;
        } finally {
            cursor.close();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, superior TEXT)");
        }

        /**
         * The version is 1 and there is nothing to migrate; raising DB_VERSION would leave the
         * existing table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
