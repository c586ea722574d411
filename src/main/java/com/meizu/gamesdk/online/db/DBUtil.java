/*
 * Thin SQLite helpers keyed by class, where each table is named by the class's simple name, so
 * GameChannelBean maps to table GameChannelBean. createTable builds a CREATE TABLE IF NOT EXISTS
 * statement from the class's public fields. query turns each row into an object through
 * DBORMUtils.fromCursor, while insert and both update overloads take their values from
 * DBORMUtils.toContentValues or from the caller. insert, delete and update report success as a
 * positive row id or a positive row count.
 */
package com.meizu.gamesdk.online.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class DBUtil {

    public static final String TAG = DBUtil.class.getSimpleName();

    /**
     * 创建表
     */
    public static void createTable(SQLiteDatabase db, Class cls) {

        Log.d(TAG, "createTab");
        // getFields returns public fields only, including inherited ones, so a stored field must
        // be public to get a column. toContentValues reads declared fields of any visibility.
        Field[] fields = cls.getFields();
        if (fields == null) {
            Log.d(TAG, "createTable " + cls.getSimpleName() + "failure!");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(cls.getSimpleName());
        sb.append('(');

        for (int i = 0; i < fields.length; i++) {

            Field field = fields[i];

            if (Modifier.isStatic(field.getModifiers()) ||
                    Modifier.isFinal(field.getModifiers())) {
                continue;
            }

            Class type = field.getType();
            String name = field.getName();
            DBColumnName column = field.getAnnotation(DBColumnName.class);
            if (column != null) {
                name = column.value();
            }
            // Marks the length so that a field of an unmapped type, which appends nothing, adds no
            // comma.
            int length = sb.length();

            if (type == long.class || type == Long.class) {
                sb.append(name + " LONG");

            } else if (type == int.class || type == Integer.class) {
                // An int field named _id becomes the auto-increment primary key instead of a plain
                // INTEGER column.
                if (name.equals("_id")) {
                    sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sb.append(name + " INTEGER");
                }

            } else if (type == String.class) {
                sb.append(name + " TEXT");

            } else if (type == double.class || type == Double.class) {
                sb.append(name + " DOUBLE");
            } else if (type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
                sb.append(name + " INTEGER");
            }


            // A comma follows each column written; the last one is dropped below.
            if (sb.length() > length) {
                sb.append(',');
            }
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
        }
        sb.append(')');
        // For GameChannelBean this gives CREATE TABLE IF NOT EXISTS GameChannelBean(pkg_name
        // TEXT,channel TEXT), with columns in the order getFields returns them.
        String sql = sb.toString();
        Log.d(TAG, "createTable=" + sql);
        db.execSQL(sql);
    }

    /**
     * 删除表
     */
    public static void dropTable(SQLiteDatabase db, Class cls) {
        String name = cls.getSimpleName();
        // Without IF EXISTS, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + name;
        db.execSQL(sql);
    }

    /**
     * 查询
     */
    public static ArrayList query(SQLiteDatabase db, Class cls, String selection,
                                  String[] args, String orderBy) {

        ArrayList list = new ArrayList();

        // Null columns selects every column; each ? in selection is bound to the matching entry of
        // args.
        Cursor cursor = db.query(cls.getSimpleName(), null, selection, args,
                null, null, orderBy);

        if (cursor != null) {

            // An empty result leaves the list empty. Rows that fail conversion are skipped, so the
            // list can be shorter than the row count.
            if (cursor.moveToFirst()) {

                do {
                    Object t = DBORMUtils.fromCursor(cls, cursor);
                    if (t != null) {
                        list.add(t);
                    }
                } while (cursor.moveToNext());
                cursor.close();

            } else {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * 添加
     */
    public static boolean insert(SQLiteDatabase db, Object obj) {
        ContentValues values = DBORMUtils.toContentValues(obj);
        long row = db.insert(obj.getClass().getSimpleName(), null, values);
        // SQLite returns -1 on failure, and row ids start at 1, so any stored row gives true.
        return row > 0;
    }

    /**
     * 删除
     */
    public static boolean delete(SQLiteDatabase db, Class cls, String whereClause,
                                 String[] whereArgs) {
        // Returns false when no row matched the where clause, not only on error.
        long row = db.delete(cls.getSimpleName(), whereClause, whereArgs);
        return row > 0;
    }

    /**
     * 更新,用 object 的值更新 whereClause, whereArgs 定位的行
     */
    public static boolean update(SQLiteDatabase db, Object obj, String whereClause,
                                 String[] whereArgs) {
        // Every mapped field is written, including null ones, so fields left null in obj overwrite
        // the stored values with NULL.
        ContentValues values = DBORMUtils.toContentValues(obj);
        long row = db.update(obj.getClass().getSimpleName(), values,
                whereClause, whereArgs);
        return row > 0;
    }


    /**
     * Takes an explicit table name and values, so the caller can update only chosen columns.
     */
    public static boolean update(SQLiteDatabase db, String tableName, ContentValues values,
                                 String whereClause, String[] whereArgs) {
        long row = db.update(tableName, values, whereClause, whereArgs);
        return row > 0;
    }


}
