/*
 * Requests a game exit through the account auth service and reports each outcome to an exit
 * listener as a code and a message.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.platform.GameAppInfo;

class ExitController extends BaseController {

	private static final String TAG = "LoginController";

	private MzExitListener mListener;

	/**
	 * A null listener is rejected at construction, so the hooks can call it without checks.
	 */
	ExitController(Activity activity, MzExitListener listener,
			GameAppInfo gameInfo) {
		super(activity, gameInfo);
		mListener = listener;
		if (mListener == null) {
			throw new IllegalArgumentException("MzLoginListener cant be null!");
		}
	}

	/**
	 * A successful service result supplies its code and message through the bundle's code and msg
	 * keys.
	 */
	@Override
	protected final void onServiceResult(Bundle bundle) {
		Log.e(TAG, "onServiceResult");
		mListener.callback(bundle.getInt("code"), bundle.getString("msg"));
	}

	@Override
	protected final void onServiceError(int code, String msg) {
		Log.e(TAG, "service error : " + msg + " , " + code);
		mListener.callback(code, msg);
	}

	/**
	 * A missing service or a remote failure is reported with code 100 and the shared
	 * service-exception text.
	 */
	@Override
	protected final void onServiceException() {
		Log.e(TAG, "service exception");
		mListener.callback(100,
				StringConstants.SERVICE_EXCEPTION);
	}

	/**
	 * The service receives this app's package name along with the game's app id and key.
	 */
	@Override
	protected final void doRequest(IAccountAuthService service,
			IAccountAuthResponse response) throws RemoteException {
		String pkgName = mActivity.getPackageName();
		Bundle options = new Bundle();
		options.putString("packageName", pkgName);
		options.putString("appid", mGameInfo.getAppId());
		options.putString("appkey", mGameInfo.getAppKey());
		service.requestExit(options, response);
	}
	
}
