/*
 * Stands in for the process's Instrumentation so that plugin activities can run. On the way out,
 * execStartActivity turns an intent for a plugin activity into one for a host proxy activity and
 * carries the real intent in an extra. On the way in, newActivity loads the plugin class from the
 * current plugin's loader, and the two create hooks prepare the plugin first. Every call then ends
 * in the wrapped original.
 */
package com.meizu.atlas.app;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.meizu.atlas.server.am.ActivityRouter;
import com.meizu.atlas.server.am.ProxyActivityCollection;
import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.atlas.view.PluginLayoutInflaterFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Wraps the process's instrumentation: a plugin activity is started as a proxy activity that
 * carries the plugin's intent, and made from the plugin's class loader when it launches.
 */
public class PluginInstrumentation extends Instrumentation {
    /**
     * This key is shared with HCallBack, which reads the plugin intent back out of the proxy
     * intent before launch.
     */
    static final String EXTRA_TARGET_INTENT = "key_target_intent";

    private static PluginInstrumentation sInstance;

    private final Context mHostContext;
    private final Instrumentation mBase;

    /**
     * Takes over the original's state, so the calls not passed on to it work as they did.
     */
    private PluginInstrumentation(Context context) {
        mHostContext = context;
        // Read from the activity thread before AtlasCore installs this object, so the original is
        // captured rather than this wrapper.
        mBase = ActivityThreadCompat.currentActivityThread().getInstrumentation();
        for (Field field : Instrumentation.class.getDeclaredFields()) {
            // Static fields belong to the class and are skipped. setAccessible lets private
            // instance fields be copied.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    field.set(this, field.get(mBase));
                } catch (IllegalAccessException e) {
                    // This is unchecked, so it escapes getInstance, and AtlasCore reports it as an
                    // install failure.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static synchronized PluginInstrumentation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginInstrumentation(context);
        }
        return sInstance;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        ActivityInfo info = resolvePluginActivity(intent);
        // A null info means the intent is not for a plugin activity, and it passes through
        // unchanged.
        if (info != null) {
            Intent pluginIntent = new Intent(intent);
            pluginIntent.setClassName(info.packageName, info.name);
            // Only the flags move to the proxy intent. The action, data and extras stay inside the
            // wrapped plugin intent.
            intent = new Intent();
            intent.setClassName(mHostContext, ProxyActivityCollection.resolveProxyActivity(info));
            intent.setFlags(pluginIntent.getFlags());
            intent.putExtra(EXTRA_TARGET_INTENT, pluginIntent);
        }
        return mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Only intents aimed at the plugin package; a named plugin activity is taken as it is.
     */
    private ActivityInfo resolvePluginActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        ActivityInfo info = null;
        if (PluginApkManager.isPluginPackage(component)) {
            info = PluginApkManager.getInstance().getActivityInfo(component, 0);
        }
        // Reached when the explicit lookup found nothing or the intent names no component. An
        // implicit intent qualifies only through its package, set with setPackage.
        if (info == null && (component != null ? PluginApkManager.isPluginPackage(component)
                : PluginApkManager.isPluginPackage(intent.getPackage()))) {
            info = ActivityRouter.resolveActivity(intent);
        }
        return info;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        PluginApkInfo apkInfo = PluginApkManager.getCurrentApkInfo();
        // The cl argument is not used for plugin activities. The class comes from the current
        // plugin's apkLoader and needs a public no-argument constructor.
        if (apkInfo != null && intent != null && PluginApkManager.isPluginPackage(intent.getComponent())) {
            return (Activity) apkInfo.apkLoader.loadClass(className).newInstance();
        }
        return mBase.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (PluginApkManager.isPluginPackage(activity.getComponentName())) {
            // Set before the base runs onCreate, so views the plugin inflates in onCreate already
            // pass through the factory.
            activity.getLayoutInflater().setFactory(PluginLayoutInflaterFactory.getInstance());
        }
        mBase.callActivityOnCreate(activity, icicle);
    }

    /**
     * makeApplication hands in the plugin's Application: its receivers are registered first.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        PluginApkInfo apkInfo = PluginApkManager.getCurrentApkInfo();
        // This must run ahead of the base call, which is what invokes the Application's onCreate.
        if (apkInfo != null && PluginApkManager.isPluginPackage(app.getPackageName())) {
            apkInfo.beforeApplicationOnCreate(app);
        }
        mBase.callApplicationOnCreate(app);
    }
}
