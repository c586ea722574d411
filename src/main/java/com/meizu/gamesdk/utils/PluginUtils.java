/*
 * Passes the plugin-installed check straight through to PluginInstaller.isPluginInstalled.
 */
package com.meizu.gamesdk.utils;

import android.content.Context;

import com.meizu.gamesdk.plugin.PluginInstaller;

public class PluginUtils {
	public static boolean isPluginInstalled(Context context) {
		return PluginInstaller.isPluginInstalled(context);
	}
}
