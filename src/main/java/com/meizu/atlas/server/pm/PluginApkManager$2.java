package com.meizu.atlas.server.pm;

/**
 * Makes the current plugin's Application; it runs on the main thread.
 */
final class PluginApkManager$2 implements Runnable {
    final PluginApkManager plugin;

    PluginApkManager$2(PluginApkManager plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        plugin.makeApplication(plugin.mCurrentApkInfo);
    }
}
