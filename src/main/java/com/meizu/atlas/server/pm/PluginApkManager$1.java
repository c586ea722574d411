package com.meizu.atlas.server.pm;

import android.content.Context;
import android.content.Intent;

/**
 * Loads the plugin, then starts the given intent, or the plugin's main activity when the intent is
 * null; it runs on the main thread.
 */
final class PluginApkManager$1 implements Runnable {
    final Context ctx;
    final String packageFilePath;
    final Intent intent;

    PluginApkManager$1(Context context, String packageFilePath, Intent intent) {
        this.ctx = context;
        this.packageFilePath = packageFilePath;
        this.intent = intent;
    }

    @Override
    public final void run() {
        PluginApkInfo apkInfo = PluginApkManager.loadPluginApk(this.ctx, packageFilePath);
        Intent data = this.intent;
        if (data == null) {
            data = new Intent();
            // Throws when the plugin has no activities.
            data.setClassName(apkInfo.getPackageName(), apkInfo.getMainActivityClassName());
        }
        this.ctx.startActivity(data);
    }
}
