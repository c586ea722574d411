/*
 * Maps a plugin activity's declared screen orientation to the fully qualified name of a host proxy
 * activity, and recognises those names. Each name is a short class name joined to a fixed package
 * with a dot. resolveProxyActivity falls back to the base proxy when chooseBestProxyActivity finds
 * no match. install gets the lazily created singleton and runs loadProxyActivity, which reads the
 * host package's activity list through ThreadUtils.doOnAsyncThread and marks completion in
 * mCollectFinished.
 */
package com.meizu.atlas.server.am;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.atlas.utils.ThreadUtils;

public class ProxyActivityCollection {
    private static final String PROXY_ACTIVITY_PACKAGENAME = "com.meizu.atlas.server.am";
    private static final String PROXY_ACTIVITY_BASE = "ProxyActivity";
    private static final String PROXY_ACTIVITY_TRANSLUCENT = "TranslucentProxyActivity";
    private static final String PROXY_ACTIVITY_CONFIGCHANGES = "ConfigChangesProxyActivity";
    private static final String PROXY_ACTIVITY_TRANSLUCENT_CONFIGCHANGES = "TranslCfgChangesProxyActivity";
    private static final String PROXY_ACTIVITY_SINGLETASK = "SingleTaskProxyActivity";
    private static final String PROXY_ACTIVITY_ORIENTATION_L = "OrientationLProxyActivity";
    private static final String PROXY_ACTIVITY_ORIENTATION_P = "OrientationPProxyActivity";

    /**
     * Created on first use in getInstance with double-checked locking.
     */
    private static ProxyActivityCollection sInstance;

    /**
     * False while a load task is running, and true once it ends, whether or not the package lookup
     * succeeded.
     */
    boolean mCollectFinished = false;

    public static void install(Context context) {
        // The work is handed to ThreadUtils.doOnAsyncThread, so mCollectFinished is how to tell
        // whether the load has ended.
        getInstance().loadProxyActivity(context);
    }

    public static ProxyActivityCollection getInstance() {
        if (sInstance == null) {
            synchronized (ProxyActivityCollection.class) {
                if (sInstance == null) {
                    sInstance = new ProxyActivityCollection();
                }
            }
        }
        return sInstance;
    }

    public void loadProxyActivity(final Context context) {
        ThreadUtils.doOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Reset at the start, so a repeated load reports unfinished until this run
                // completes.
                mCollectFinished = false;
                try {
                    ActivityInfo[] activities = null;
                    final PackageInfo packageInfo = context
                            .getPackageManager().getPackageInfo(
                                    context.getPackageName(),
                                    PackageManager.GET_ACTIVITIES);
                    // The activities array is null when the package declares no activities.
                    if (packageInfo.activities != null) {
                        activities = packageInfo.activities;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The failure is only logged, and the flag below is still set.
                    Log.w("loadProxyActivity", e);
                }
                mCollectFinished = true;
            }
        });

    }

    private static String getProxyActivityFullName(String name) {
        return PROXY_ACTIVITY_PACKAGENAME + "." + name;
    }

    public static String getBaseProxyActivityName() {
        return getProxyActivityFullName(PROXY_ACTIVITY_BASE);
    }

    /**
     * Example: a landscape activity maps to OrientationLProxyActivity. An unspecified orientation
     * makes chooseBestProxyActivity return null; TextUtils.isEmpty(null) is true, so the base
     * ProxyActivity name is kept.
     */
    public static String resolveProxyActivity(ActivityInfo activityInfo) {
        String proxyName = getBaseProxyActivityName();
        String chooseBestName = chooseBestProxyActivity(activityInfo);
        if(!TextUtils.isEmpty(chooseBestName)) {
            proxyName = chooseBestName;
        }
        return proxyName;
    }

    /**
     * Only landscape, portrait and sensor get a dedicated proxy, with sensor mapped to the
     * config-changes proxy. Every other value, such as reverse or sensorLandscape, returns null.
     */
    private static String chooseBestProxyActivity(ActivityInfo activityInfo) {
        String proxyName = null;
        if (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            proxyName = getProxyActivityFullName(PROXY_ACTIVITY_ORIENTATION_L);
        } else if (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            proxyName = getProxyActivityFullName(PROXY_ACTIVITY_ORIENTATION_P);
        } else if (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            proxyName = getProxyActivityFullName(PROXY_ACTIVITY_CONFIGCHANGES);
        }
        return proxyName;
    }

    /**
     * True for seven names, including the translucent and single-task variants that
     * resolveProxyActivity never picks. A null name gives false.
     */
    public static boolean isProxyActivity(String activityName) {
        boolean result = false;
        if (activityName != null) {
            if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_BASE))) {
                result = true;
            } else if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_TRANSLUCENT))) {
                result = true;
            } else if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_CONFIGCHANGES))) {
                result = true;
            } else if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_TRANSLUCENT_CONFIGCHANGES))) {
                result = true;
            } else if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_ORIENTATION_L))) {
                result = true;
            } else if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_SINGLETASK))) {
                result = true;
            } else if (activityName
                    .equals(getProxyActivityFullName(PROXY_ACTIVITY_ORIENTATION_P))) {
                result = true;
            }
        }
        return result;
    }
}
