/*
 * Base for installers that repeat a subclass-defined install step until a file matches a checksum.
 */
package com.meizu.gamesdk.plugin;

import android.content.Context;
import android.util.Log;

import com.meizu.gamesdk.update.FileUtil;

import java.io.File;

public abstract class RetryInstaller {
   public RetryInstaller() {}

   /**
    * Makes at most three attempts, each running installOnce and then verifying the file. It
    * returns true at the first match and false after three misses, logging attempt counts 1 to 3.
    */
   public final boolean installWithRetry(Context context, File file, String checksum) {
      boolean installed = false;

      int attempt = 0;
      while(true) {
         if(attempt < 3) {
            Log.w(PluginInstaller.TAG, "retry install plugin count:" + (attempt + 1));
            this.installOnce(context);
            if(!FileUtil.verifyChecksum(file.getAbsolutePath(), checksum)) {
               ++attempt;
               continue;
            }

            installed = true;
         }

         return installed;
      }
   }

   protected abstract void installOnce(Context context);
}
