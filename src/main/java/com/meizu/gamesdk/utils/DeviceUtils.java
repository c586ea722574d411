/*
 * Reads device facts from system services, Build and the default locale. Values that may be null
 * pass through valueOf, so callers receive "".
 */
package com.meizu.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * What the device reports about itself; "" where Android gives nothing or refuses.
 */
public class DeviceUtils {
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and no active network give "".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// The type name is the platform's label for the network, such as "WIFI" or "MOBILE".
		return info == null ? "" : valueOf(info.getTypeName());
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception gives "", including the NullPointerException from a null
			// TelephonyManager.
			return valueOf(tm.getDeviceId());
		} catch (Exception e) {
			// no phone, or READ_PHONE_STATE refused
			return "";
		}
	}

	public static String getWifiMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			// A null MAC address, or any failure to reach the Wi-Fi service, gives "".
			return valueOf(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getResidence() {
		// The country code of the default locale, which is "" when that locale names no country.
		return Locale.getDefault().getCountry();
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
