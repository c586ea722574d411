/*
 * Looks up an installed package's PackageInfo with no extra flags and reads its version name or
 * code. A package that is not installed gives null or -1.
 */
package com.meizu.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of an installed package: null and -1 when it is not installed.
 */
public class PackageUtils {
	public static String getVersionName(String pkg, Context context) {
		PackageInfo info = getPackageInfo(pkg, context);
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(String pkg, Context context) {
		PackageInfo info = getPackageInfo(pkg, context);
		// -1 marks a package that is not installed.
		return info == null ? -1 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(String pkg, Context context) {
		try {
			// Flags 0 fetch only the basic fields, which include both version values.
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
