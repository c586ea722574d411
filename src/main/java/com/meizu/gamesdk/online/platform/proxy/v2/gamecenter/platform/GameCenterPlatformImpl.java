package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.online.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.platform.GameAppInfo;

/**
 * Runs login, pay and exit as requests to the game center's account service, once the game center
 * app is installed.
 */
public class GameCenterPlatformImpl {

	public static void login(Activity activity, GameAppInfo gameInfo, MzLoginListener listener) {
		request(activity, new LoginController(activity, listener, gameInfo), BaseController.REQUEST_LOGIN);
	}

	/**
	 * An order that fails isInfoValid is refused here, without asking the service.
	 */
	public static void payOnline(Activity activity, GameAppInfo gameInfo, Bundle params, MzPayListener listener) {
		MzBuyInfo buyInfo = MzBuyInfo.fromBundle(params);
		if (!buyInfo.isInfoValid()) {
			// Code 100 is the same failure code that the controllers use.
			listener.onPayResult(100, params, "订单信息不完整");
			return;
		}
		request(activity, new PayController(activity, buyInfo, listener, gameInfo), BaseController.REQUEST_PAY);
	}

	public static void exitSDK(Activity activity, GameAppInfo gameInfo, MzExitListener listener) {
		request(activity, new ExitController(activity, listener, gameInfo), BaseController.REQUEST_EXIT);
	}

	/**
	 * The install check shows its dialogs, so it starts on the UI thread; the controller travels as
	 * the install's extra.
	 */
	private static void request(final Activity activity, final BaseController controller, final int type) {
		// The request type is captured here and the controller comes back as extra, so one
		// listener serves login, pay and exit.
		final SdkInstallHelper.InstallListener listener = new SdkInstallHelper.InstallListener() {
			@Override
			public void onInstallResult(Activity activity, Object extra, boolean success) {
				// On a failed install, the controller reports code 100 to the game's listener
				// through onServiceError.
				if (success) {
					((BaseController) extra).startRequest(type);
				} else {
					((BaseController) extra).onServiceError(100, StringConstants.INSTALL_FAIL);
				}
			}
		};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new SdkInstallHelper(activity, controller, listener).startInstall();
			}
		});
	}
}
