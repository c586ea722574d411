package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamebar.IMzGameBarService;

/**
 * Binds a game center service by its action and hands back its interface: the account service or
 * the game bar service.
 */
public class ServiceBindHelper {
	private static final String TAG = "ServiceBindHelper";
	private static final String ACTION_ACCOUNT = "com.meizu.account.auth.service";

	public interface ServiceConnectCallBack {
		void onServiceConnected();

		void onServiceDisconnect();
	}

	private Context mContext;
	private ServiceConnectCallBack mCallBack;
	private Intent mIntent;
	private boolean mBound;
	private boolean mUnbound;
	private boolean mConnected;
	private IInterface mService;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized (ServiceBindHelper.this) {
				// The action decides which stub wraps the binder. Any action other than the
				// account one gets the game bar interface.
				mService = ACTION_ACCOUNT.equals(mIntent.getAction()) ? IAccountAuthService.Stub.asInterface(binder)
						: IMzGameBarService.Stub.asInterface(binder);
				mConnected = true;
				// Wakes a getService call that is waiting for this connection.
				ServiceBindHelper.this.notifyAll();
			}
			// Callbacks run outside the lock.
			mCallBack.onServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (ServiceBindHelper.this) {
				mService = null;
				mConnected = false;
			}
			mCallBack.onServiceDisconnect();
		}
	};

	/**
	 * hostPackageName, the game's package, goes with the bind as the extra "packageName".
	 */
	public ServiceBindHelper(Activity activity, ServiceConnectCallBack callBack, String action,
			String servicePackageName, String hostPackageName) {
		// Binds through the application context, so the binding is not tied to this activity.
		mContext = activity.getApplicationContext();
		mCallBack = callBack;
		mIntent = new Intent(action);
		mIntent.setPackage(servicePackageName);
		mIntent.putExtra("packageName", hostPackageName);
	}

	public synchronized boolean bindService() {
		if (!mBound) {
			try {
				// A bind that throws is logged and leaves mBound false, so the next call tries
				// again.
				mBound = mContext.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
		return mBound;
	}

	/**
	 * Binds first when needed (not once unbound), then waits up to five seconds for the
	 * connection, which arrives on the main thread: call it from a worker thread. Null when there
	 * is no such service.
	 */
	public synchronized IInterface getService() {
		// After unbindService it never binds again and returns null.
		if (!mConnected && !mUnbound && bindService()) {
			try {
				// wait releases this lock, which lets onServiceConnected take it and notify. After
				// 5000 ms it returns whatever is set, null if still unconnected.
				wait(5000);
			} catch (InterruptedException e) {
				Log.w(TAG, e);
			}
		}
		return mService;
	}

	public synchronized void unbindService() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
			// Marks the helper as finished for good: getService will not rebind.
			mUnbound = true;
			mConnected = false;
			mService = null;
		}
	}
}
