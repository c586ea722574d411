package com.meizu.gamesdk.platform;

/**
 * The game's app id and app key, as given to init.
 */
public class GameAppInfo {
	private String mAppId;
	private String mAppKey;

	/**
	 * Stored as given, null included.
	 */
	public GameAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
