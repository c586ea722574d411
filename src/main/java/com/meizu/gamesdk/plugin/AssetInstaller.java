package com.meizu.gamesdk.plugin;

import android.content.Context;

/**
 * Each try extracts the bundled asset to the plugin file again.
 */
final class AssetInstaller extends RetryInstaller {
   protected final void installOnce(Context context) {
      // The asset and the installed file share the plugin name.
      PluginExtractor.extract(context, PluginFiles.getAssetName(), PluginFiles.getPluginFile(context).getAbsolutePath());
   }
}
