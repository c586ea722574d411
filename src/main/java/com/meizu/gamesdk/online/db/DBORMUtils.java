/*
 * Converts between plain objects and SQLite rows by reflecting over a class's declared fields.
 * fromCursor builds an object from the cursor's current row, and toContentValues builds the column
 * map that DBUtil passes to insert and update. A field's column is its name unless a DBColumnName
 * annotation supplies one. Only String, int, long, double, short, boolean and their wrappers are
 * mapped; fields of any other type are skipped in both directions.
 */
package com.meizu.gamesdk.online.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DBORMUtils {

    /**
     * Needs a public no-argument constructor. Fields are set without setAccessible, so a
     * non-public mapped field throws and the whole call returns null, which DBUtil.query then
     * drops.
     */
    public static Object fromCursor(Class cls, Cursor c) {
        Object obj = null;
        try {
            obj = cls.getConstructor().newInstance();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                Class type = field.getType();
                // Unlike toContentValues, this loop does not skip static or final fields. A field
                // marked NotJsonColumn keeps its constructor value.
                if (field.isAnnotationPresent(NotJsonColumn.class)) {
                    continue;
                }

                DBColumnName an = field.getAnnotation(DBColumnName.class);
                if (an != null) {
                    name = an.value();
                }
                int index = c.getColumnIndex(name);
                // A field with no matching column in the cursor keeps its default, for example
                // null for a String.
                if (index == -1) {
                    continue;
                }

                if (type == String.class) {
                    field.set(obj, c.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(obj, c.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(obj, c.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(obj, c.getDouble(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(obj, c.getShort(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans come back from their integer column: 1 gives true and 0 gives
                    // false.
                    field.set(obj, c.getInt(index) > 0);
                }
            }
        } catch (Exception e) {
            // Any failure discards the partly filled object instead of returning it.
            obj = null;
            Log.w("ORMUtils", e.getMessage());
        }
        return obj;
    }

    /**
     * Maps every declared field but static and final ones, as DBUtil.createTable does, named by
     * DBColumnName if present, to a ContentValues entry; other types are skipped. On an exception,
     * the entries added so far are still returned.
     */
    public static ContentValues toContentValues(Object obj) {
        ContentValues values = new ContentValues();
        try {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String name = field.getName();
                DBColumnName an = field.getAnnotation(DBColumnName.class);
                if (an != null) {
                    name = an.value();
                }
                Class type = field.getType();
                if (type == String.class) {
                    // A null String is put as null, so the column is written as NULL.
                    values.put(name, (String) field.get(obj));
                } else if (type == int.class || type == Integer.class) {
                    // get boxes primitive fields and returns wrapper fields as they are, null too
                    values.put(name, (Integer) field.get(obj));
                } else if (type == long.class || type == Long.class) {
                    values.put(name, (Long) field.get(obj));
                } else if (type == double.class || type == Double.class) {
                    values.put(name, (Double) field.get(obj));
                } else if (type == short.class || type == Short.class) {
                    values.put(name, (Short) field.get(obj));
                } else if (type == boolean.class || type == Boolean.class) {
                    values.put(name, (Boolean) field.get(obj));
                }
            }

        } catch (Exception e) {
            Log.w("toContentValues", e);
        }
        return values;
    }
}
