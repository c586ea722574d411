package com.meizu.gamesdk.plugin;

import android.content.Context;

import com.meizu.gamesdk.update.FileUtil;

import java.io.File;

/**
 * Each try copies the cached download over the plugin file again.
 */
final class CacheInstaller extends RetryInstaller {
   private File cacheFile;
   private File pluginFile;

   CacheInstaller(File cacheFile, File pluginFile) {
      this.cacheFile = cacheFile;
      this.pluginFile = pluginFile;
   }

   protected final void installOnce(Context context) {
      // Writes straight over pluginFile, and makes its folder when that is missing.
      FileUtil.copyFile(cacheFile.getAbsolutePath(), pluginFile.getAbsolutePath());
   }
}
