/*
 * Opens the channel database through a CustomContextWrapper, so the file may live outside the
 * app's databases folder, and creates the GameChannelBean table on first open. Each read or write
 * open first checks that the file still exists at the wrapper's path. If the file is gone, it
 * closes the helper so the following open creates it again. The wrapper is read back from the
 * superclass field mContext; if that fails, mWrapper stays null and the existence check is
 * skipped.
 */
package com.meizu.gamesdk.online.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ChannelDatabaseHelper extends SQLiteOpenHelper {

    CustomContextWrapper mWrapper = null;

    public ChannelDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(new CustomContextWrapper(context), name, factory, version);
        try {
            // The superclass keeps the wrapper passed above in mContext, so this cast recovers the
            // same instance that resolves database paths.
            mWrapper = (CustomContextWrapper) Utility.getField(this, "mContext");
        } catch (Exception e) {
            Log.w("AccountInfoDbHelper", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBUtil.createTable(db, GameChannelBean.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // The check runs before the superclass open, so a deleted file is reopened here rather
        // than served from the closed cache.
        checkAndResetDatabase();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        checkAndResetDatabase();
        return super.getWritableDatabase();
    }

    private void checkAndResetDatabase() {
        // dbName is set by ChannelDatabase before this helper exists, so it holds the channel file
        // name here.
        if (mWrapper != null && !mWrapper.getDatabasePath(ChannelDatabase.dbName).exists()) {
            try {
                // 数据库文件已不存在时关闭并置空缓存的 mDatabase，使其重新打开
                close();
            } catch (Exception e) {
                Log.w("checkAndResetDb", e);
            }
        }
    }
}
