/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib). The engine runs the game on its
 * GL thread; here that thread is a single worker that runs the queued Runnables in order.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
	/**
	 * A plain daemon worker, not cocos2d-x's GL render thread.
	 */
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	public static void runOnGLThread(final Runnable runnable) {
		glThread.execute(runnable);
	}
}
