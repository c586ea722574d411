/*
 * Singleton over the SharedPreferences file mz_gamesdk_plugin. It holds two version records under
 * the prefixes installed_ and cached_, each stored as versionCode, versionName and checksum keys.
 * The bundled record is read from a properties asset instead. A record never saved reads back as
 * version 0 with null name and checksum, the same as a missing bundled asset, so versionCode can
 * be compared directly.
 */
package com.meizu.gamesdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

/**
 * Plugin versions: the installed and the cached one in the app's preferences, the bundled one from
 * the data file beside the bundled asset.
 */
public final class PluginConfig {
   /**
    * Built from the first caller's context; only its application context is held.
    */
   private static PluginConfig sInstance;
   private Context mContext;
   private SharedPreferences mPrefs;

   private PluginConfig(Context context) {
      mContext = context.getApplicationContext();
      mPrefs = mContext.getSharedPreferences("mz_gamesdk_plugin", Context.MODE_PRIVATE);
   }

   public static synchronized PluginConfig getInstance(Context context) {
      if(sInstance == null) {
         sInstance = new PluginConfig(context);
      }
      return sInstance;
   }

   public VersionInfo getInstalledVersion() {
      return read("installed_");
   }

   void saveInstalledVersion(Context context, int versionCode, String versionName) {
      // The installed record is stored with a null checksum; only the cached record carries one.
      save("installed_", new VersionInfo(versionCode, versionName, null));
   }

   public VersionInfo getCachedVersion() {
      return read("cached_");
   }

   public void saveCachedVersion(VersionInfo info) {
      save("cached_", info);
   }

   /**
    * The checksum of the downloaded plugin.
    */
   String getPluginChecksum() {
      // Null until saveCachedVersion has stored a checksum.
      return getCachedVersion().checksum;
   }

   /**
    * From the asset PLUGIN_NAME.properties (versionCode, versionName, checksum); version 0 without
    * it.
    */
   VersionInfo getBundledVersion() {
      Properties props = new Properties();
      try {
         InputStream in = mContext.getAssets().open(PluginFiles.getAssetName() + ".properties");
         // If open or load throws, props keeps what was loaded so far and the defaults below fill
         // the rest.
         props.load(in);
         in.close();
      } catch (Exception e) {
         // no bundled plugin
      }
      // With no asset this gives versionCode 0 and null name and checksum; a versionCode that is
      // not an integer makes parseInt throw here, outside the try.
      return new VersionInfo(Integer.parseInt(props.getProperty("versionCode", "0")), props.getProperty("versionName"), props.getProperty("checksum"));
   }

   private VersionInfo read(String prefix) {
      return new VersionInfo(mPrefs.getInt(prefix + "versionCode", 0), mPrefs.getString(prefix + "versionName", null), mPrefs.getString(prefix + "checksum", null));
   }

   private void save(String prefix, VersionInfo info) {
      // apply writes to disk in the background, but read sees the new values at once.
      mPrefs.edit().putInt(prefix + "versionCode", info.versionCode).putString(prefix + "versionName", info.versionName).putString(prefix + "checksum", info.checksum).apply();
   }
}
