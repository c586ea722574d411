package com.meizu.gamesdk.model.callback;

/**
 * Exit dialog result: CALLBACK_CODE_EXIT means the player chose to leave the game.
 */
public interface MzExitListener {
	/**
	 * The V2 exit request reports its result through this listener via ExitController.
	 */
	int CALLBACK_CODE_EXIT = 1;

	void callback(int code, String msg);
}
