/*
 * Recording helpers: formatting a time with a pattern in the default locale, finding or creating a
 * folder under external storage or the app's files folder, and taking a URL's last path segment.
 */
package com.ys.record;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 录音工具 */
public class RecordTools {

	/** 按格式输出时间 */
	public static String getTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** SD卡(没有时为应用目录)下的目录，不存在时创建 */
	public static String getFilePath(Context context, String dir) {
		// When external storage is not mounted, the folder goes under the app's internal files
		// directory.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File file = new File(root, dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getPath();
	}

	/** URL的文件名 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
