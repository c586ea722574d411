package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * Login and logout results; account is set only on success.
 */
public interface MzLoginListener {
	/**
	 * V2 logout also reports this code, with a null account and the logout message.
	 */
	int LOGIN_RESULT_SUCCESS = 0;

	/**
	 * Account is null on every V2 failure, and code 100 marks a service exception.
	 */
	void onLoginResult(int code, MzAccountInfo account, String msg);
}
