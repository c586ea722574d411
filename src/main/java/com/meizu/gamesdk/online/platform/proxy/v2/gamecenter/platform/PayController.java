/*
 * Pay request over the account service. doRequest turns the order into an MzBuyInfoExtend bundle
 * with the game's app id and key, and adds the package name. Every outcome reports to the
 * MzPayListener with the order rebuilt by mBuyInfo.toBundle().
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.online.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.model.model.MzBuyInfoExtend;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.platform.GameAppInfo;

/**
 * Pay request: sends the order with the game's app id and key, and answers with the order's bundle.
 */
class PayController extends BaseController {

	private static final String TAG = "PayController";

	private MzBuyInfo mBuyInfo;
	private MzPayListener mListener;

	PayController(Activity activity, MzBuyInfo buyInfo, MzPayListener listener,
			GameAppInfo gameInfo) {
		super(activity, gameInfo);
		mBuyInfo = buyInfo;
		mListener = listener;
	}

	@Override
	protected final void onServiceResult(Bundle bundle) {
		// Only code and msg come from the service's bundle; the info handed back is the order as
		// sent.
		mListener.onPayResult(bundle.getInt("code"), mBuyInfo.toBundle(), bundle.getString("msg"));
	}

	@Override
	protected final void onServiceError(int code, String msg) {
		Log.e(TAG, "service error : " + msg + " , " + code);
		mListener.onPayResult(code, mBuyInfo.toBundle(), msg);
	}

	@Override
	protected final void onServiceException() {
		// The service could not be reached: code 100 with SERVICE_EXCEPTION, and the order is
		// still attached.
		mListener.onPayResult(100, mBuyInfo.toBundle(), StringConstants.SERVICE_EXCEPTION);
	}

	@Override
	protected final void doRequest(IAccountAuthService service,
			IAccountAuthResponse response) throws RemoteException {
		Bundle options = new MzBuyInfoExtend(mBuyInfo, mGameInfo.getAppId(), mGameInfo.getAppKey()).toBundle();
		// Written after toBundle, so it replaces any packageName the order bundle already held.
		options.putString("packageName", mActivity.getPackageName());
		service.requestPay(options, response);
	}
}
