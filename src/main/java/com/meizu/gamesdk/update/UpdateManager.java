/*
 * Checks the server for a newer plugin and keeps the newest verified copy in the cache.
 * checkUpdate sends the higher of the installed and cached version codes, with device facts, in a
 * signed form POST. On a 200 reply with a higher version_code it downloads the plugin to the cache
 * file, verifies its MD5 and records the cached version. It then downloads each asset in mAssets
 * that is missing from the SDK cache folder, using assets_url plus the asset's file name. One
 * shared instance comes from getInstance.
 */
package com.meizu.gamesdk.update;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.meizu.gamesdk.online.icon.PressedIconProvider;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.plugin.PluginConfig;
import com.meizu.gamesdk.plugin.PluginFiles;
import com.meizu.gamesdk.plugin.VersionInfo;
import com.meizu.gamesdk.utils.DeviceInfo;
import com.meizu.gamesdk.utils.download.Downloader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks the SDK's update server for the newest plugin, downloads it into the cache when it is newer
 * than the plugin the app has, and fetches the update assets that are missing.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * The key the SDK signs its update requests with.
	 */
	private static final String SDK_KEY = "mz_gamesdk_update";
	/**
	 * Created lazily by getInstance, which is synchronized so racing callers get the same
	 * instance.
	 */
	private static UpdateManager sInstance;
	/**
	 * Each entry names one file to keep in the SDK cache folder and to fetch from the reply's
	 * assets_url when it is absent.
	 */
	private final UpdateAsset[] mAssets = {new PressedIconProvider()};

	public static synchronized UpdateManager getInstance() {
		if (sInstance == null) {
			sInstance = new UpdateManager();
		}
		return sInstance;
	}

	/**
	 * Runs on the caller's thread; callback.onFinish() is called at the end, also on failure.
	 */
	public void checkUpdate(Context context, DeviceInfo deviceInfo, UpdateCallback callback) {
		try {
			PluginConfig config = PluginConfig.getInstance(context);
			File cacheFile = PluginFiles.getCacheFile(context);
			// Example: installed 3 and cached 5 sends 5; if the server answers 5, nothing is
			// downloaded.
			int localVersion = config.getInstalledVersion().versionCode;
			if (cacheFile.exists()) {
				// The cached version counts only while its file exists, so a record left behind
				// for a deleted download is ignored.
				localVersion = Math.max(localVersion, config.getCachedVersion().versionCode);
			}
			ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(new Pair<String, String>("package_name", StringConstants.PLUGIN_PACKAGE_NAME));
			params.add(new Pair<String, String>("version_code", String.valueOf(localVersion)));
			params.add(new Pair<String, String>("app_package", context.getPackageName()));
			params.add(new Pair<String, String>("imei", deviceInfo.imei));
			params.add(new Pair<String, String>("device_type", deviceInfo.deviceType));
			params.add(new Pair<String, String>("os_version", deviceInfo.osVersion));
			params.add(new Pair<String, String>("net_type", deviceInfo.netType));
			params.add(new Pair<String, String>("sign_type", "md5"));
			// The signature covers the eight parameters above and is appended afterwards, so it
			// never covers itself. The list order here is also the order of the form sent.
			params.add(new Pair<String, String>("sign", UpdateHelper.sign(params, SDK_KEY)));
			String url = UpdateHelper.serverUrl("/game/plugin/update");
			JSONObject json = new JSONObject(UpdateHelper.post(url, params));
			// A non-200 code returns at once, so assets are not fetched either; the finally block
			// still calls onFinish.
			if (json.getInt("code") != 200) {
				Log.e(TAG, "check update fail: " + json.optString("message"));
				return;
			}
			JSONObject value = json.getJSONObject("value");
			int versionCode = value.optInt("version_code");
			if (versionCode > localVersion) {
				String checksum = value.getString("md5");
				// The checksum is checked only after a successful download. If either step fails,
				// the cache file is deleted, so the next check does not take a partial or
				// mismatched file as the cached plugin.
				if (new Downloader(value.getString("url"), cacheFile.getAbsolutePath()).download()
						&& FileUtil.verifyChecksum(cacheFile.getAbsolutePath(), checksum)) {
					// The version is recorded only after the checksum matches.
					config.saveCachedVersion(new VersionInfo(versionCode, value.optString("version_name"), checksum));
				} else {
					Log.e(TAG, "download plugin fail!");
					FileUtil.deleteFile(cacheFile.getAbsolutePath());
				}
			}
			for (UpdateAsset asset : mAssets) {
				String path = StringConstants.SDK_DIR_CACHE + File.separatorChar + asset.getFileName();
				// Files already present are skipped. A failed download deletes its partial file so
				// the next check retries it. A reply with no assets_url throws JSONException,
				// which ends the loop through the catch below.
				if (!UpdateHelper.exists(path) && !new Downloader(value.getString("assets_url") + asset.getFileName(), path).download()) {
					FileUtil.deleteFile(path);
				}
			}
		} catch (Exception e) {
			// Network, JSON and missing-key errors are only logged as warnings; the caller learns
			// of the end solely through onFinish.
			Log.w(TAG, e);
		} finally {
			callback.onFinish();
		}
	}
}
