package com.meizu.gamesdk.plugin;

/**
 * A plugin version; checksum is the md5 hex of its file, where known.
 */
public final class VersionInfo {
   /**
    * 0 means that no version was saved or bundled.
    */
   public final int versionCode;
   public final String versionName;
   public final String checksum;

   public VersionInfo(int versionCode, String versionName, String checksum) {
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.checksum = checksum;
   }
}
