package com.meizu.gamesdk.utils;

import android.content.Context;

import com.meizu.gamesdk.plugin.PluginFiles;

public class PluginUtils {
	/**
	 * Only that the plugin file is present, as PluginInstaller.isPluginInstalled.
	 */
	public static boolean isPluginInstalled(Context context) {
		return PluginFiles.getPluginFile(context).exists();
	}
}
