/*
 * Draws the activity's decor view into a bitmap and writes it as a PNG to SNAPSHOT_FILE in the SDK
 * cache folder. getSnapshotFlag reports whether the window allows capture.
 */
package com.meizu.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.meizu.gamesdk.online.platform.StringConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The game bar's snapshot of the game screen, saved in the SDK's cache folder.
 */
public class SnapshotHelper {
	public static final String SNAPSHOT_FILE = StringConstants.SDK_DIR_CACHE + File.separatorChar + "snapshot.png";

	/**
	 * 0 when the window is secure and must not be captured.
	 */
	public static int getSnapshotFlag(Activity activity) {
		// Example: window flags that include FLAG_SECURE give 0; any other flags give 1.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0 ? 0 : 1;
	}

	public static void takeSnapshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before layout the view has zero size, and createBitmap throws for a zero dimension, so
		// nothing is written.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(SNAPSHOT_FILE);
		// Creates the cache folder if it is missing. Write failures below are only logged, so the
		// caller cannot tell whether the file was updated.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.w("SnapshotHelper", e);
		}
		// recycle runs whether or not the write failed, freeing the bitmap's pixel memory.
		bitmap.recycle();
	}
}
