/*
 * Login request over the account service. doRequest sends the game's package name, app id and app
 * key. Each outcome calls the MzLoginListener once: a service result with an MzAccountInfo, an
 * error or exception with a null account.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.platform.GameAppInfo;

/**
 * Login request. Its result carries the account as "uid", "name" and "session".
 */
class LoginController extends BaseController {

	private static final String TAG = "LoginController";

	private MzLoginListener mListener;

	LoginController(Activity activity, MzLoginListener listener,
			GameAppInfo gameInfo) {
		super(activity, gameInfo);
		mListener = listener;
	}

	@Override
	protected final void onServiceResult(Bundle bundle) {
		// The account is built whatever the code is; a key missing from the bundle gives a null
		// field rather than an exception.
		MzAccountInfo account = new MzAccountInfo(bundle.getString("uid"),
				bundle.getString("name"), bundle.getString("session"));
		mListener.onLoginResult(bundle.getInt("code"), account, bundle.getString("msg"));
	}

	@Override
	protected final void onServiceError(int code, String msg) {
		Log.e(TAG, "service error : " + msg + " , " + code);
		mListener.onLoginResult(code, null, msg);
	}

	@Override
	protected final void onServiceException() {
		// Code 100 is the same one used when the install fails or an order is incomplete.
		mListener.onLoginResult(100, null, StringConstants.SERVICE_EXCEPTION);
	}

	@Override
	protected final void doRequest(IAccountAuthService service,
			IAccountAuthResponse response) throws RemoteException {
		Bundle options = new Bundle();
		options.putString("packageName", mActivity.getPackageName());
		options.putString("appid", mGameInfo.getAppId());
		options.putString("appkey", mGameInfo.getAppKey());
		service.requestLogin(options, response);
	}
}
