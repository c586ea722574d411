package com.meizu.gamesdk.plugin;

import android.content.Context;

import com.meizu.gamesdk.online.platform.StringConstants;

import java.io.File;

/**
 * Where the plugin lives: the downloaded cache, the installed file in the app's private plugin
 * folder, and the asset bundled with the app.
 */
public final class PluginFiles {
   public static File getCacheFile(Context context) {
      // The context is not used; the path comes from StringConstants alone.
      return new File(StringConstants.PATH_PLUGIN_DOWNLOAD, StringConstants.DOWNLOAD_PLUGIN_NAME);
   }

   static File getPluginFile(Context context) {
      return new File(getPluginDir(context), StringConstants.PLUGIN_NAME);
   }

   static String getAssetName() {
      return StringConstants.PLUGIN_NAME;
   }

   static String getPluginDir(Context context) {
      // getDir creates the private folder when it is missing.
      return context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
   }
}
