/*
 * Fetches the game center APK on the calling thread in two steps. First it POSTs to the update
 * server's /game/service/download for the file's url and md5. Then it downloads to mDestPath and
 * checks the file against that md5. cancel may come from another thread. A cancel before the
 * Downloader exists stops the download from starting, and one after cancels the running
 * Downloader.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.update.FileUtil;
import com.meizu.gamesdk.update.UpdateHelper;
import com.meizu.gamesdk.utils.download.DownloadCancelException;
import com.meizu.gamesdk.utils.download.Downloader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the SDK's server where the game center APK is, and downloads it to the given path.
 */
class SdkDownloadManager {
	private static final String TAG = "SdkDownloadManager";
	private Activity mActivity;
	private String mDestPath;
	private Downloader mDownloader;
	/**
	 * Written by cancel and read under the same lock that guards mDownloader's creation.
	 */
	private boolean mCanceled;

	SdkDownloadManager(Activity activity, String destPath) {
		mActivity = activity;
		mDestPath = destPath;
	}

	/**
	 * Null on success, else the message to show.
	 */
	final String downloadUpdate() {
		String url;
		String checksum;
		try {
			ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(new Pair<String, String>("package_name", SdkInstallHelper.SDK_PACKAGE_NAME));
			params.add(new Pair<String, String>("app_package", mActivity.getPackageName()));
			// A failed request, bad JSON or a missing value, url or md5 key all end in
			// CHECK_UPDATE_ERROR_MSG.
			JSONObject json = new JSONObject(UpdateHelper.post(UpdateHelper.serverUrl("/game/service/download"), params));
			JSONObject value = json.getJSONObject("value");
			url = value.getString("url");
			checksum = value.getString("md5");
		} catch (Exception e) {
			Log.w(TAG, e);
			return StringConstants.CHECK_UPDATE_ERROR_MSG;
		}
		synchronized (this) {
			if (mCanceled) {
				return StringConstants.DOWNLOAD_CANCEL_MSG;
			}
			mDownloader = new Downloader(url, mDestPath);
		}
		try {
			// Both must pass: a finished download whose md5 differs from the server's checksum
			// still ends in DOWNLOAD_ERROR_MSG.
			if (mDownloader.download() && FileUtil.verifyChecksum(mDestPath, checksum)) {
				return null;
			}
		} catch (DownloadCancelException e) {
			return StringConstants.DOWNLOAD_CANCEL_MSG;
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return StringConstants.DOWNLOAD_ERROR_MSG;
	}

	final synchronized void cancel() {
		mCanceled = true;
		if (mDownloader != null) {
			mDownloader.cancel();
		}
	}
}
