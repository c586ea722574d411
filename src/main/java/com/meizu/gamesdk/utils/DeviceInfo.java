/*
 * Collects device facts once, at construction, into final fields; each comes from DeviceUtils
 * except the OS version, which is Build.VERSION.RELEASE.
 */
package com.meizu.gamesdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * The device facts sent with the plugin update request.
 */
public class DeviceInfo {
	public final String imei;
	public final String deviceType;
	public final String osVersion;
	public final String netType;

	public DeviceInfo(Context context) {
		// imei and netType are "" rather than null when Android gives nothing.
		imei = DeviceUtils.getImei(context);
		deviceType = DeviceUtils.getDeviceType();
		osVersion = Build.VERSION.RELEASE;
		netType = DeviceUtils.getNetType(context);
	}
}
