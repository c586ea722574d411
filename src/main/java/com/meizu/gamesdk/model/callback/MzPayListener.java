package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

/**
 * Pay results; info carries the order's fields.
 */
public interface MzPayListener {
	int PAY_RESULT_SUCCESS = 0;

	/**
	 * V2 always hands back the order's bundle, also on failure; an order refused before any
	 * request gets the game's own params.
	 */
	void onPayResult(int code, Bundle info, String msg);
}
