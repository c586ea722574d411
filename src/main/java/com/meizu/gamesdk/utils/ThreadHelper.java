package com.meizu.gamesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadHelper {
	/**
	 * Bound to the main looper, so posts from any thread run on the main thread, in the order
	 * posted.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable runnable) {
		sHandler.post(runnable);
	}
}
