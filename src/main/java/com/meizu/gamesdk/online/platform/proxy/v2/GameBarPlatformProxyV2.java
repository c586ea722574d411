/*
 * Adapts the game bar implementation to the IGameBar interface, mapping activity create, resume,
 * pause and destroy, plus show and hide, one-to-one onto the implementation's calls.
 */
package com.meizu.gamesdk.online.platform.proxy.v2;

import android.app.Activity;

import com.meizu.gamesdk.online.platform.IGameBar;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform.GameBarPlatformImpl;

public class GameBarPlatformProxyV2 implements IGameBar {

	private GameBarPlatformImpl mGameBar;
	
	/**
	 * The implementation is built here, so its task thread is already running before
	 * onActivityCreate binds the service.
	 */
	public GameBarPlatformProxyV2(Activity activity, int initPos) {
		mGameBar = new GameBarPlatformImpl(activity, initPos);
	}

	@Override
	public void onActivityCreate() {
		mGameBar.initGameBar();
	}

	@Override
	public void onActivityDestroy() {
		mGameBar.destroy();
	}

	@Override
	public void onActivityResume() {
		mGameBar.resume();
	}

	@Override
	public void onActivityPause() {
		mGameBar.pause();
	}

	@Override
	public void showGameBar() {	
		mGameBar.showBar();
	}

	@Override
	public void hideGameBar() {
		mGameBar.hideBar();
	}
}
