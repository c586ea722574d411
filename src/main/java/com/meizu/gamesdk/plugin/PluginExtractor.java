package com.meizu.gamesdk.plugin;

import android.content.Context;
import android.util.Log;

import com.meizu.gamesdk.update.FileUtil;

/**
 * Copies a bundled asset to a file: 0 on success, -1 on failure.
 */
final class PluginExtractor {
   static int extract(Context context, String assetName, String destPath) {
      try {
         // copy closes the asset stream either way. On failure, a partly written file may remain
         // at destPath.
         FileUtil.copy(context.getAssets().open(assetName), destPath);
         return 0;
      } catch (Exception e) {
         Log.e(PluginInstaller.TAG, "extract " + assetName + " fail!", e);
         return -1;
      }
   }
}
