/*
 * Keeps one channel string per package name in a SQLite table named after GameChannelBean, through
 * a lazily created singleton that owns a ChannelDatabaseHelper. getChannel reads the first row
 * matching the package. saveChannel deletes the package's existing rows before inserting the new
 * bean, so a package saved only through here has at most one row. The constructor sets the static
 * dbName before building the helper, because the helper reads it on every open to check that the
 * file still exists.
 */
package com.meizu.gamesdk.online.db;

import android.content.Context;

import java.util.List;

public class ChannelDatabase {
    static String dbName;
    public static final String CHANNEL_DB = "channel.dat";
    public static final int DB_VERSION = 1;

    private static ChannelDatabase sInstance = null;
    private ChannelDatabaseHelper mDBHelper;

    public static ChannelDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChannelDatabase(context);
        }
        return sInstance;
    }

    /**
     * The row stored for pkgName, or an empty string when there is none.
     */
    public String getChannel(String pkgName) {
        List<GameChannelBean> list = DBUtil.query(mDBHelper.getReadableDatabase(), GameChannelBean.class,
                "pkg_name=?", new String[]{pkgName}, null);
        // An empty result, or a first row whose pkg_name differs, falls through to the empty
        // string.
        if (list.size() > 0) {
            GameChannelBean gameChannelBean = list.get(0);
            if (gameChannelBean.pkg_name.equals(pkgName)) {
                return gameChannelBean.channel;
            }
        }
        return "";
    }

    public boolean saveChannel(GameChannelBean gameChannelBean) {
        List<GameChannelBean> list = DBUtil.query(mDBHelper.getReadableDatabase(), GameChannelBean.class,
                "pkg_name=?", new String[]{gameChannelBean.pkg_name}, null);
        if (list.size() > 0) {
            // Each delete removes every row with this package name, so after the first pass later
            // passes find nothing to remove.
            for (int i = 0; i < list.size(); i++) {
                DBUtil.delete(mDBHelper.getWritableDatabase(), GameChannelBean.class,
                        "pkg_name=?", new String[]{gameChannelBean.pkg_name});
            }
        }
        // True only when SQLite returns a positive row id for the new row.
        return DBUtil.insert(mDBHelper.getWritableDatabase(), gameChannelBean);
    }

    private ChannelDatabase(Context context) {
        dbName = CHANNEL_DB;
        // The helper gets the application context, so the singleton holds no shorter-lived
        // context.
        mDBHelper = new ChannelDatabaseHelper(context.getApplicationContext(), dbName, null, DB_VERSION);
    }

    public void close() {
        mDBHelper.close();
    }

}
