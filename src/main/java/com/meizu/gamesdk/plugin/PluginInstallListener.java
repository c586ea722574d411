/*
 * Completes plugin setup once the Atlas install reports success, and picks which plugin APK to
 * load. It tries the downloaded cache file first. If that gives nothing usable, it falls back to
 * the copy bundled in assets. Each copy is checked against its checksum and retried through
 * CacheInstaller or AssetInstaller, and PluginConfig records a version only for a copy that
 * passes. Any plugin file that exists at the end is loaded through PluginApkManager.
 */
package com.meizu.gamesdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.meizu.atlas.core.InstallListener;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.gamesdk.update.FileUtil;

import java.io.File;

final class PluginInstallListener implements InstallListener {
   private Context context;

   PluginInstallListener(Context context) {
      this.context = context;
   }

   public final void onError(String message) {
      Log.e(PluginInstaller.TAG, "Atlas install fail! : " + message);
   }

   public final void onSuccess() {
      boolean cacheExists = PluginFiles.getCacheFile(context).exists();
      boolean success;
      if(cacheExists) {
         // install the plugin from the cached download
         File cacheFile = PluginFiles.getCacheFile(context);
         File pluginFile = PluginFiles.getPluginFile(context);
         FileUtil.copyFile(cacheFile.getAbsolutePath(), pluginFile.getAbsolutePath());
         installFromCache: {
            PluginConfig config = PluginConfig.getInstance(context);
            String checksum = config.getPluginChecksum();
            success = FileUtil.verifyChecksum(pluginFile.getAbsolutePath(), checksum);
            // success is true when the copied file already matches the checksum or a
            // CacheInstaller retry makes it match.
            if(!success && !(new CacheInstaller(cacheFile, pluginFile)).installWithRetry(context, pluginFile, checksum)) {
               success = false;
            } else {
               success = true;
            }

            if(success) {
               // If the archive info cannot be parsed, the copy counts as a failure even after a
               // checksum match, and it is logged and deleted below.
               PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(pluginFile.getAbsolutePath(), 0);
               if(packageInfo != null) {
                  config.saveInstalledVersion(context, packageInfo.versionCode, packageInfo.versionName);
                  FileUtil.deleteFile(cacheFile.getAbsolutePath());
                  success = true;
                  break installFromCache;
               }
            }

            Log.e(PluginInstaller.TAG, "install plugin from cache fail!");
            FileUtil.deleteFile(pluginFile.getAbsolutePath());
            success = false;
         }
      } else {
         success = false;
      }

      // This applies only when there was no cache. If the bundled versionCode is not higher than
      // the installed one, the existing plugin file is kept when its checksum holds. With bundled
      // 5 and installed 3, success stays false and the asset path runs.
      if(!cacheExists && !PluginInstaller.hasNewerVersion(context)) {
         success = PluginInstaller.isCacheValid(context);
      }

      if(!success) {
         // fall back to the plugin bundled in the assets
         PluginConfig config = PluginConfig.getInstance(context);
         boolean pluginExists = PluginFiles.getPluginFile(context).exists();
         boolean hasUpdate = PluginInstaller.hasUpdate(config);
         File pluginFile = PluginFiles.getPluginFile(context);
         // Extraction runs only when no plugin file exists or the bundled versionCode is higher,
         // so an existing file at an equal or higher version is left as it is.
         if(!pluginExists || hasUpdate) {
            PluginInstaller.preparePluginFile(context, PluginFiles.getAssetName());
            String checksum = config.getBundledVersion().checksum;
            boolean verified = FileUtil.verifyChecksum(pluginFile.getAbsolutePath(), checksum);
            if(!verified && !(new AssetInstaller()).installWithRetry(context, pluginFile, checksum)) {
               verified = false;
            } else {
               verified = true;
            }

            if(verified) {
               config.saveInstalledVersion(context, config.getBundledVersion().versionCode, config.getBundledVersion().versionName);
            } else {
               Log.e(PluginInstaller.TAG, "install plugin from asset fail!");
               FileUtil.deleteFile(pluginFile.getAbsolutePath());
            }
         }

         // Here success only means that some plugin file exists; it may be a file this call did
         // not verify.
         success = PluginFiles.getPluginFile(context).exists();
      }

      if(success) {
         File pluginFile = PluginFiles.getPluginFile(context);
         PluginApkManager.loadPluginApk(context, pluginFile.getAbsolutePath());
      } else {
         Log.e(PluginInstaller.TAG, "install plugin failed!");
      }

   }
}
