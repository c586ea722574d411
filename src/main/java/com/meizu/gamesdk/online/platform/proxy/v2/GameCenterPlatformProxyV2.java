package com.meizu.gamesdk.online.platform.proxy.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform.GameCenterPlatformImpl;
import com.meizu.gamesdk.online.platform.proxy.v2.log.LogManager;
import com.meizu.gamesdk.platform.GameAppInfo;

/**
 * The platform without the plugin: login, pay and exit are requests to the game-center app's
 * account service.
 */
public class GameCenterPlatformProxyV2 implements IGameCenterPlatform {

	/**
	 * Null until init runs. Login, pay and exit pass it to the requests unchecked, so init must
	 * come first.
	 */
	private GameAppInfo mGameInfo;

	@Override
	public void init(Context context, String appId, String appKey) {
		// A second init replaces the app id and key for all later requests.
		mGameInfo = new GameAppInfo(appId, appKey);
		// active type 1: the game has started
		LogManager.getInstance(context).sendActiveLog(context.getPackageName(), appKey, appId, 1);
	}

	@Override
	public void login(Activity activity, MzLoginListener listener) {
		GameCenterPlatformImpl.login(activity, mGameInfo, new FilteredLoginListener(this, listener));
	}

	@Override
	public void logout(Context context, MzLoginListener listener) {
		// Success is reported at once, because the one-argument logout has nothing to wait for.
		logout(context);
		listener.onLoginResult(MzLoginListener.LOGIN_RESULT_SUCCESS, null, StringConstants.USER_LOGOUT);
	}

	@Override
	public void logout(Context context) {
		// the account service keeps no session of this game between requests: nothing to end there
	}

	@Override
	public void payOnline(Activity activity, Bundle params, MzPayListener listener) {
		GameCenterPlatformImpl.payOnline(activity, mGameInfo, params, listener);
	}

	@Override
	public void exitSDK(Activity activity, MzExitListener listener) {
		GameCenterPlatformImpl.exitSDK(activity, mGameInfo, listener);
	}
}
