package com.meizu.gamesdk.update;

public interface UpdateCallback {
	/**
	 * Called once the update check is over, whether or not it succeeded.
	 */
	void onFinish();
}
