/*
 * Registers one shared PathHandler under each listed os call name. Before the real call runs, the
 * handler rewrites String arguments and leaves every other argument alone. Nothing is rewritten
 * while no plugin is current or when the call has no arguments.
 */
package com.meizu.atlas.server.handle;

import android.content.Context;

import com.meizu.atlas.server.BaseHookHandle;
import com.meizu.atlas.server.HookedMethodHandler;
import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Redirects the paths that a plugin gives to the os calls from the data folder it would have as an
 * installed app to its data folder under the host.
 */
public class LibCoreHookHandle extends BaseHookHandle {
    /**
     * BaseHookHandle matches these by method name only, so every overload of a name such as open
     * gets the same handler.
     */
    private static final String[] PATH_METHODS = {"access", "chmod", "chown", "lchown", "lstat", "mkdir",
            "open", "readlink", "remove", "rename", "stat", "statvfs", "symlink"};

    public LibCoreHookHandle(Context hostContext) {
        super(hostContext);
    }

    @Override
    protected void init() {
        HookedMethodHandler handler = new PathHandler(mHostContext);
        for (String name : PATH_METHODS) {
            sHookedMethodHandlers.put(name, handler);
        }
    }

    private static class PathHandler extends HookedMethodHandler {
        PathHandler(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected void beforeInvoke(Object receiver, Method method, Object[] args) {
            PluginApkInfo apkInfo = PluginApkManager.getCurrentApkInfo();
            if (apkInfo == null || args == null) {
                return;
            }
            // This is the host data folder's sibling named after the plugin. For example, host
            // /data/data/host gives /data/data/plugin.pkg.
            String installedDir = new File(mHostContext.getApplicationInfo().dataDir).getParent()
                    + File.separator + apkInfo.getPackageName();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String) {
                    String path = (String) args[i];
                    // The separator check stops /data/data/plugin.pkg2/x from matching.
                    // /data/data/plugin.pkg/files/a becomes the app data path followed by
                    // /files/a.
                    if (path.equals(installedDir) || path.startsWith(installedDir + File.separator)) {
                        args[i] = apkInfo.getAppDataPath() + path.substring(installedDir.length());
                    }
                }
            }
        }
    }
}
