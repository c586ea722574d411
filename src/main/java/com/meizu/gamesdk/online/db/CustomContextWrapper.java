/*
 * Redirects database files to the directory Utility.SDK_DIR_CACHE when Utility.hasSDCard() is
 * true, and otherwise leaves opening to the base context. Both openOrCreateDatabase overloads and
 * getDatabasePath test the card the same way, so the path the helper checks for existence matches
 * where the file is opened. The one exception is a failed open in the cache directory, which falls
 * back to the app's private directory. The three-argument overload passes a null error handler to
 * the four-argument one when a card is present.
 */
package com.meizu.gamesdk.online.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

final class CustomContextWrapper extends ContextWrapper {
    public CustomContextWrapper(Context base) {
        super(base);
    }

    /**
     * Resolves name under the cache directory, creating that directory first so SQLite can create
     * the file in it; the boolean argument does not change the result.
     */
    private File validateFilePath(String name, boolean createSdCardIfNecessary) {

        String filenameOrPath = Utility.SDK_DIR_CACHE;

        File dir = new File(filenameOrPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(filenameOrPath, name);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                     SQLiteDatabase.CursorFactory factory) {
        // With a card, this forwards to the overload below with a null error handler, so both
        // routes share the cache-directory logic.
        return Utility.hasSDCard() ?
                this.openOrCreateDatabase(name, mode, factory, null) :
                super.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name,
                                                     int mode,
                                                     SQLiteDatabase.CursorFactory factory,
                                                     DatabaseErrorHandler errorHandler) {
        if (!Utility.hasSDCard()) {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }

        File f = validateFilePath(name, true);
        SQLiteDatabase database;

        try {
            // CREATE_IF_NECESSARY creates a missing file; the mode argument is not used on this
            // path.
            database = SQLiteDatabase.openDatabase(f.getPath(), factory, SQLiteDatabase.CREATE_IF_NECESSARY, errorHandler);
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.w("openOrCreateDb", e);
            // try the app's private directory
            database = super.openOrCreateDatabase(name, mode, factory);
        }

        return database;
    }

    /**
     * The cache directory with a card, else the app's private databases directory, as in
     * openOrCreateDatabase; ChannelDatabaseHelper checks this path to decide whether to reset.
     */
    @Override
    public final File getDatabasePath(String name) {
        // SQLiteOpenHelper opens this path itself, so its folder must exist
        return Utility.hasSDCard() ? validateFilePath(name, false) : super.getDatabasePath(name);
    }
}
