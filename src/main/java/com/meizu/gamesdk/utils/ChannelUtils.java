/*
 * Returns the game's channel number from the channel database, filling it from the manifest
 * meta-data "channel_no" the first time.
 */
package com.meizu.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meizu.gamesdk.online.db.ChannelDatabase;
import com.meizu.gamesdk.online.db.GameChannelBean;

/**
 * The game's channel number: kept in the channel database, first taken from the app's manifest
 * meta-data "channel_no".
 */
public class ChannelUtils {
	public static String getChannelNo(Context context) {
		String pkg = context.getPackageName();
		ChannelDatabase db = ChannelDatabase.getInstance(context);
		String channel = db.getChannel(pkg);
		// A missing or empty stored value triggers the manifest lookup. The result is saved even
		// when it is "", so without meta-data every call repeats the lookup and the save.
		if (TextUtils.isEmpty(channel)) {
			channel = getManifestChannel(context);
			db.saveChannel(new GameChannelBean(pkg, channel));
		}
		return channel;
	}

	private static String getManifestChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A numeric meta-data value is stored as a number rather than a String, hence get and
			// toString.
			Object channel = info.metaData == null ? null : info.metaData.get("channel_no");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the channel is "".
			return "";
		}
	}
}
