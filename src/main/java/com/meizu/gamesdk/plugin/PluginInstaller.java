/*
 * Static helpers for the plugin lifecycle: a one-time Atlas install, extracting the bundled APK
 * into the plugin directory, comparing bundled and installed version codes, and checking the
 * plugin file on disk.
 */
package com.meizu.gamesdk.plugin;

import android.content.Context;
import android.util.Log;

import com.meizu.atlas.core.AtlasCore;
import com.meizu.gamesdk.update.FileUtil;

import java.io.File;

public class PluginInstaller {
   static final String TAG = PluginInstaller.class.getSimpleName();
   /**
    * Only a true install result is remembered; after a false one, the next installAtlas call runs
    * AtlasCore.install again.
    */
   private static boolean installed = false;

   public static boolean installAtlas(Context context) {
      return installed?true:(installed = AtlasCore.install(context, new PluginInstallListener(context)));
   }

   /**
    * Returns the plugin file path on success. Returns an empty string when the directory cannot be
    * created or extraction returns non-zero.
    */
   public static String preparePluginFile(Context context, String assetName) {
      File pluginDir = new File(PluginFiles.getPluginDir(context));
      String pluginPath;
      if(!pluginDir.exists() && !pluginDir.mkdirs()) {
         Log.e(TAG, "make dirs fail!: " + pluginDir.getAbsolutePath());
         pluginPath = "";
      } else {
         pluginPath = PluginFiles.getPluginFile(context).getAbsolutePath();
         if(PluginExtractor.extract(context, assetName, pluginPath) != 0) {
            pluginPath = "";
         }
      }

      return pluginPath;
   }

   public static boolean hasUpdate(PluginConfig config) {
      VersionInfo bundledVersion = config.getBundledVersion();
      VersionInfo installedVersion = config.getInstalledVersion();
      return bundledVersion.versionCode > installedVersion.versionCode;
   }

   /**
    * Makes the same comparison as hasUpdate but loads PluginConfig from the context itself.
    */
   public static boolean hasNewerVersion(Context context) {
      PluginConfig config = PluginConfig.getInstance(context);
      VersionInfo bundledVersion = config.getBundledVersion();
      VersionInfo installedVersion = config.getInstalledVersion();
      return bundledVersion.versionCode > installedVersion.versionCode;
   }

   /**
    * Checks the plugin file, not the cache file, against the configured checksum; a missing file
    * gives false.
    */
   public static boolean isCacheValid(Context context) {
      File pluginFile = PluginFiles.getPluginFile(context);
      boolean valid;
      if(pluginFile.exists()) {
         String checksum = PluginConfig.getInstance(context).getPluginChecksum();
         valid = FileUtil.verifyChecksum(pluginFile.getAbsolutePath(), checksum);
      } else {
         valid = false;
      }

      return valid;
   }

   public static boolean isPluginInstalled(Context context) {
      return PluginFiles.getPluginFile(context).exists();
   }
}
