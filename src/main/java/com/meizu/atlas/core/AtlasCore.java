/*
 * Installs the plugin hooks in a fixed order. First comes the wrapping instrumentation, which
 * captures the existing one, then the main-thread handler callback, LibCoreProxy and the proxy
 * activity table. The listener hears the outcome exactly once: onError with the exception text, or
 * onSuccess.
 */
package com.meizu.atlas.core;

import android.content.Context;
import android.util.Log;

import com.meizu.atlas.app.ActivityThreadCompat;
import com.meizu.atlas.app.HCallBack;
import com.meizu.atlas.app.PluginInstrumentation;
import com.meizu.atlas.server.am.ProxyActivityCollection;
import com.meizu.atlas.server.proxy.LibCoreProxy;

/**
 * Installs the loader's hooks into this process.
 */
public class AtlasCore {
    private static final String TAG = AtlasCore.class.getSimpleName();

    public static boolean install(Context context, InstallListener listener) {
        try {
            ActivityThreadCompat at = ActivityThreadCompat.currentActivityThread();
            at.setInstrumentation(PluginInstrumentation.getInstance(context));
            at.setHCallback(new HCallBack());
            LibCoreProxy.install(context);
            ProxyActivityCollection.install(context);
        } catch (Exception e) {
            // A failure stops the remaining steps, and hooks installed before it stay in place.
            Log.w(TAG, e);
            listener.onError(e.toString());
            return false;
        }
        listener.onSuccess();
        return true;
    }
}
