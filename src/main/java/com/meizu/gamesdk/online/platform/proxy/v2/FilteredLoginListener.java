/*
 * Wraps a login listener and forwards every login result to it except those with code 99, which
 * are dropped silently.
 */
package com.meizu.gamesdk.online.platform.proxy.v2;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;

class FilteredLoginListener implements MzLoginListener {
	
	final GameCenterPlatformProxyV2 proxy;
	final MzLoginListener listener;
	
	FilteredLoginListener(GameCenterPlatformProxyV2 proxy,MzLoginListener listener) {
		this.proxy = proxy;
		this.listener = listener;
	}

	@Override
	public void onLoginResult(int code, MzAccountInfo account, String msg) {
		if(code == 99)
			return;
		// Every other code, account and message passes through unchanged.
		listener.onLoginResult(code, account, msg);
	}
}
