package com.meizu.gamesdk.plugin;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset to a file: 0 on success, -1 on failure.
 */
final class PluginExtractor {
   static int extract(Context context, String assetName, String destPath) {
      try {
         InputStream in = context.getAssets().open(assetName);
         try {
            OutputStream out = new FileOutputStream(destPath);
            try {
               byte[] buffer = new byte[8192];
               int n;
               while((n = in.read(buffer)) > 0) {
                  out.write(buffer, 0, n);
               }
            } finally {
               out.close();
            }
         } finally {
            in.close();
         }
         return 0;
      } catch (Exception e) {
         Log.e(PluginInstaller.TAG, "extract " + assetName + " fail!", e);
         return -1;
      }
   }
}
