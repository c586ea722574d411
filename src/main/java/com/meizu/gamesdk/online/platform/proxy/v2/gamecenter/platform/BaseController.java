/*
 * Runs one request against the account auth service and delivers its outcome on the main thread.
 * For login and pay with a game-center package at version 43 or higher, startRequest first
 * launches that package's transfer activity and waits for its run broadcast; otherwise it binds at
 * once. bindAndRequest fetches the service on a background thread, hands it to the subclass's
 * doRequest with a response stub, and unbinds afterwards.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.online.db.Utility;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.sdk.ServiceBindHelper;
import com.meizu.gamesdk.platform.GameAppInfo;

public abstract class BaseController {
	public static final int REQUEST_LOGIN = 1;
	public static final int REQUEST_PAY = 2;
	public static final int REQUEST_EXIT = 3;

	private final String TAG = "BaseController";
	protected Activity mActivity;
	protected GameAppInfo mGameInfo;
	BroadcastReceiver mReceiver;
	ServiceBindHelper mServiceBinder;
	private Handler mUiHandler;

	/**
	 * The handler is tied to the activity's main looper so the result hooks run on the UI thread.
	 */
	public BaseController(Activity activity, GameAppInfo gameInfo) {

		mActivity = activity;
		mUiHandler = new Handler(mActivity.getMainLooper());
		mGameInfo = gameInfo;
		if (mActivity == null)
			throw new IllegalArgumentException("activity cant be null!");
		// The connect callback does nothing; bindAndRequest asks the binder for the service
		// directly instead of waiting for these events.
		ServiceBindHelper.ServiceConnectCallBack callback = new ServiceBindHelper.ServiceConnectCallBack() {

			@Override
			public void onServiceDisconnect() {
			}

			@Override
			public void onServiceConnected() {
			}
		};
		mServiceBinder = new ServiceBindHelper(mActivity, callback,
				"com.meizu.account.auth.service", "com.meizu.gamecenter.service",
				mActivity.getApplication().getPackageName());
	}
	
	public final void startRequest(int type) {
		// Newer game center versions must be started first; the request runs once it reports that it is running
		if (Utility.getAppVersionCode("com.meizu.gamecenter.service",mActivity) >= 43 
			&& (type == REQUEST_LOGIN || type == REQUEST_PAY)) {
			IntentFilter filter = new IntentFilter("com.meizu.gamecenter.service.run");
			// The receiver unregisters itself after its first broadcast, so one startRequest leads
			// to one bindAndRequest.
			mReceiver = new BroadcastReceiver() {
	            public void onReceive(Context context, Intent intent) {
	            	bindAndRequest();
	            	mActivity.getApplicationContext().unregisterReceiver(mReceiver);
	            }
	        };
	        // Registration happens before the transfer activity is started, so the run broadcast
	        // cannot arrive before the receiver listens.
	        mActivity.getApplicationContext().registerReceiver(mReceiver, filter);

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ComponentName cn = new ComponentName("com.meizu.gamecenter.service",
								"com.meizu.account.login.TransferActivity");
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cn);
						mActivity.startActivity(intent);
					} catch (Exception e) {
						Log.w(TAG,e);
					}
				}
			});
		} else {
			bindAndRequest();
		}
	}
	
	final void bindAndRequest() {
		
		new AsyncTask<Void, Void, Void>() {
			// Runs off the main thread, since getting the service and calling doRequest are binder
			// work.
			protected Void doInBackground(Void[] ps) {
				IAccountAuthService service = (IAccountAuthService) mServiceBinder.getService();
				if (service != null) {
					try {
						doRequest(service, new IAccountAuthResponse.Stub() {

							@Override
							public void onStartIntent(final Bundle bundle)
									throws RemoteException {
								// A bundle without an intent key is ignored; the intent is started
								// directly on the callback's thread, and only a failed start is
								// reported, as onServiceException.
								if (bundle.containsKey("intent")) {
									final Intent intent = bundle
											.getParcelable("intent");
									try {
										mActivity.startActivity(intent);
									} catch (Exception e) {
										Log.w(TAG,e);
										postToUiThread(new Runnable() {
											@Override
											public void run() {
												onServiceException();
											}
										});
									}
								}
							}

							@Override
							public void onResult(final Bundle bundle)
									throws RemoteException {
								postToUiThread(new Runnable() {
									@Override
									public void run() {
										onServiceResult(bundle);
									}
								});
							}

							@Override
							public void onError(final int code, final String msg)
									throws RemoteException {
								postToUiThread(new Runnable() {
									@Override
									public void run() {
										onServiceError(code,msg);
									}
								});
							}
						});
					} catch (RemoteException e) {
						Log.w(TAG, e);
						postToUiThread(new Runnable() {
							@Override
							public void run() {
								onServiceException();
							}
						});
					}
				} else {
					postToUiThread(new Runnable() {
						@Override
						public void run() {
							onServiceException();
						}
					});
				}
				return null;	
			}

			@Override
			protected void onPostExecute(Void v) {
				// Runs on the main thread after doInBackground returns, so the binding is released
				// once doRequest has returned, whether or not it threw.
				mServiceBinder.unbindService();
			}
		}.execute();
	}
	
	private void postToUiThread(Runnable r) {
		mUiHandler.post(r);
	}

	/**
	 * The three hooks below are invoked on the main thread through postToUiThread.
	 */
	protected abstract void onServiceResult(Bundle bundle);

	protected abstract void onServiceError(int code, String msg);

	protected abstract void onServiceException();

	/**
	 * Subclasses issue their specific service call here with the given response; a RemoteException
	 * is reported as onServiceException.
	 */
	protected abstract void doRequest(IAccountAuthService service,
			IAccountAuthResponse response) throws RemoteException;
}
