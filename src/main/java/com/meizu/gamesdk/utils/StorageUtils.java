/*
 * Returns true only when external storage is MEDIA_MOUNTED, that is, mounted read-write.
 */
package com.meizu.gamesdk.utils;

import android.os.Environment;

public class StorageUtils {
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
