package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;

/**
 * Hands an APK to the system's installer and waits for the game center package to appear.
 */
class AppInstaller {
	private static final String TAG = "AppInstaller";
	private Activity mActivity;
	private String mApkPath;
	private Handler mUiHandler;

	AppInstaller(Activity activity, String apkPath, Handler uiHandler) {
		mActivity = activity;
		mApkPath = apkPath;
		mUiHandler = uiHandler;
	}

	/**
	 * Blocks for up to a minute while the player goes through the installer: call it off the UI
	 * thread. True when the game center is installed afterwards.
	 */
	final boolean install() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mApkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only startActivity goes to the UI thread. The polling below stays on the caller's
		// thread.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					mActivity.startActivity(intent);
				} catch (Exception e) {
					// A failed start is only logged. The poll then runs its full minute and
					// returns false unless the package appears.
					Log.w(TAG, e);
				}
			}
		});
		// Polls every 500 ms, at most 120 times: 120 × 0.5 s = 60 s. It stops early once the
		// package is installed.
		for (int i = 0; i < 120 && !SdkInstallHelper.isGameServiceInstalled(mActivity); i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the install state is still checked below.
				break;
			}
		}
		return SdkInstallHelper.isGameServiceInstalled(mActivity);
	}
}
