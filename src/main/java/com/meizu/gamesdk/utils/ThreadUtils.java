package com.meizu.gamesdk.utils;

/**
 * Runs work off the caller's thread.
 */
public class ThreadUtils {
	public static void execute(Runnable runnable) {
		// A new thread for each call, so tasks may run at once and in any order.
		new Thread(runnable, "GameSdkWorker").start();
	}
}
