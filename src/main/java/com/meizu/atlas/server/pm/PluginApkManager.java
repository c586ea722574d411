/*
 * Process-wide registry of loaded plugins that answers package-manager style queries for them.
 * loadPluginApk loads each APK path once into a PluginApkInfo kept in mInfoMap. It parses the APK
 * into a PluginPackageParser cached in mPluginCache by package name, marks the info as current,
 * and posts creation of its Application to the main thread. Every resolve, query and get method
 * searches only the parsers in mPluginCache. Errors in these methods are logged, and the method
 * returns null or whatever it had gathered so far. startActivity loads the plugin on the main
 * thread and then launches the given intent or the plugin's main activity.
 */
package com.meizu.atlas.server.pm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meizu.atlas.app.PluginInstrumentation;
import org.joor.Reflect;
import com.meizu.atlas.server.pm.parser.IntentMatcher;
import com.meizu.atlas.server.pm.parser.PluginPackageParser;
import com.meizu.atlas.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginApkManager {
    /**
     * Created lazily by getInstance.
     */
    private static PluginApkManager sInstance = null;

    /**
     * The most recently newly loaded plugin. isPluginPackage and MakeApplicationRunnable read this
     * field.
     */
    PluginApkInfo mCurrentApkInfo;

    /**
     * Host application context, set on every loadPluginApk call. The resolve methods need it, so
     * queries made before any load have no context.
     */
    private Context mHostContext;
    /**
     * Maps APK path to its loaded PluginApkInfo. The map is raw, so reads are cast.
     */
    private final Map mInfoMap = new ConcurrentHashMap();
    /**
     * Maps package name to parser and is the source for all queries. A later parser with the same
     * package name replaces the earlier one.
     */
    private Map mPluginCache = Collections.synchronizedMap(new HashMap(4));
    private AtomicBoolean mHasLoadedOk = new AtomicBoolean(false);
    private final Object mLock = new Object();

    private PluginApkManager() {
    }

    public static PluginApkManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginApkManager();
        }
        return sInstance;
    }

    public static PluginApkInfo getCurrentApkInfo() {
        return sInstance != null ? sInstance.mCurrentApkInfo : null;
    }

    public void init(Context ctx){
        mHostContext = ctx;
    }

    public void setCurrentApkInfo(PluginApkInfo info) {
        mCurrentApkInfo = info;
    }

    private static final String TAG = PluginApkManager.class.getSimpleName();

    /**
     * A null intent makes StartActivityRunnable launch the plugin's main activity.
     */
    public static void startMainActivity(Context ctx, String packageFilePath) {
        startActivity(ctx, null, packageFilePath);
    }

    /**
     * Returns early only when ctx fails the Activity check and the path is empty. For example, a
     * non-Activity ctx with a non-empty path still shows the toast and then posts the start.
     */
    public static void startActivity(final Context ctx, final Intent intent,
                                     final String path) {
        if (!checkActivityContext(ctx) && TextUtils.isEmpty(path)) {
            return;
        }

        ThreadUtils.doOnMainThread(new StartActivityRunnable(ctx, path, intent));
    }

    /**
     * A null path returns null. A path loaded before returns its cached info without changing the
     * current plugin or making an Application again. A new path is loaded (load() throws if the
     * file is missing). A second parser, separate from the one load() stores, is then put into
     * mPluginCache. If that parse fails, the plugin is still returned and made current, but
     * queries will not find it.
     */
    public static PluginApkInfo loadPluginApk(Context ctx, String path) {
        if (path == null) {
            return null;
        }
        PluginApkManager manager = getInstance();
        manager.init(ctx.getApplicationContext());

        PluginApkInfo iApkInfo = manager.getLoadedApkInfo(path);
        if (iApkInfo == null) {
            iApkInfo = manager.createApkInfo(ctx.getApplicationContext(), path);
            try {
                PluginPackageParser parser = new PluginPackageParser(ctx.getApplicationContext(), iApkInfo, new File(path));
                manager.mPluginCache.put(parser.getPackageName(), parser);
            } catch (Exception e) {
                Log.w(TAG,e);
            }
            manager.setCurrentApkInfo(iApkInfo);
            ThreadUtils.doOnMainThread(new MakeApplicationRunnable(manager));
        }
        return iApkInfo;
    }

    /**
     * Without a context there is nothing to show the toast with.
     */
    private static boolean checkActivityContext(Context ctx) {
        // A null context gives false without a toast; any non-Activity context shows the toast
        // first.
        if (ctx == null) {
            return false;
        }
        if (!(ctx instanceof Activity)) {
            Toast.makeText(ctx, "Can not start an Activity from a non-Activity context.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The info is stored only after load() returns, so a load that throws leaves no entry in
     * mInfoMap.
     */
    private PluginApkInfo createApkInfo(Context context, final String apkPath) {
        PluginApkInfo info = getLoadedApkInfo(apkPath);
        if (info == null) {
            info = new PluginApkInfo();
            info.apkPath = apkPath;
            info.context = context;
            info.load();
            mInfoMap.put(apkPath, info);
        }
        return info;
    }

    /**
     * Calls the framework object's makeApplication reflectively, with false and the plugin
     * instrumentation built from the host context.
     */
    final void makeApplication(PluginApkInfo info) {
        Reflect.on(info.loadedApk).call("makeApplication", false, PluginInstrumentation.getInstance(mHostContext));
    }

    private PluginApkInfo getLoadedApkInfo(String path) {
        // The isEmpty check only short-circuits; get would also give null for an unknown path.
        return mInfoMap.isEmpty() ? null : (PluginApkInfo) mInfoMap.get(path);
    }

    /**
     * Compares only against the current plugin, not every cached parser.
     */
    public static boolean isPluginPackage(String pkg) {
        PluginApkInfo apkInfo = PluginApkManager.getCurrentApkInfo();
        if (apkInfo != null) {
            String pluginPkg = apkInfo.getPackageName();
            return pluginPkg.equals(pkg);
        }
        return false;
    }

    public static boolean isPluginPackage(ComponentName caller) {
        return caller == null ? false : isPluginPackage(caller.getPackageName());
    }

    /**
     * Collects matches from all cached parsers and lets IntentMatcher.findBest choose one. Returns
     * null when nothing matches or on error.
     */
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) {
        ResolveInfo result = null;
        try {
            List<ResolveInfo> infos = IntentMatcher.resolveIntent(mHostContext, mPluginCache, intent, resolvedType, flags);
            if (infos != null && infos.size() > 0) {
                result = IntentMatcher.findBest(infos);
            }
        } catch (Exception e) {
            handleException(e);
        }
        return result;
    }

    /**
     * The list can be null on error.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> list = null;
        try {
            list = IntentMatcher.resolveActivityIntent(mHostContext, mPluginCache, intent, resolvedType, flags);
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> list = null;
        try {
            list = IntentMatcher.resolveReceiverIntent(mHostContext, mPluginCache, intent, resolvedType, flags);
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
        ResolveInfo result = null;
        try {
            List<ResolveInfo> services = IntentMatcher.resolveServiceIntent(mHostContext, mPluginCache, intent, resolvedType, flags);
            if (services != null && services.size() > 0) {
                result = IntentMatcher.findBest(services);
            }
        } catch (Exception e) {
            handleException(e);
        }
        return result;
    }

    /**
     * Uses the same matcher as resolveService but returns every match instead of the best one.
     */
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> list = null;
        try {
            list = IntentMatcher.resolveServiceIntent(mHostContext, mPluginCache, intent, resolvedType, flags);
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    public List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> list = null;
        try {
            list = IntentMatcher.resolveProviderIntent(mHostContext, mPluginCache, intent, resolvedType, flags);
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    /**
     * One entry per cached parser. On an exception, the list holds only the entries gathered
     * before it.
     */
    public List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> list = null;
        try {
            list = new ArrayList<PackageInfo>(mPluginCache.size());
            PluginPackageParser parser;
            for (Object value : mPluginCache.values()) {
                parser = (PluginPackageParser) value;
                list.add(parser.getPackageInfo(flags));
            }
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    public List<ApplicationInfo> getInstalledApplications(int flags) {
        List<ApplicationInfo> list = null;
        try {
            list = new ArrayList<ApplicationInfo>(mPluginCache.size());
            PluginPackageParser parser;
            for (Object value : mPluginCache.values()) {
                parser = (PluginPackageParser) value;
                list.add(parser.getApplicationInfo(flags));
            }
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    /**
     * Returns the first permission with that exact name. Parsers are visited in the map's
     * iteration order.
     */
    public PermissionInfo getPermissionInfo(String name, int flags) {
        PermissionInfo result = null;
        try {
            for (Object value : mPluginCache.values()) {
                PluginPackageParser parser = (PluginPackageParser) value;
                List<PermissionInfo> permissions = parser.getPermissions();
                for (PermissionInfo permission : permissions) {
                    if (TextUtils.equals(permission.name, name)) {
                        return permission;
                    }
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return result;
    }

    /**
     * The contains check keeps an entry that is already in the list from being added twice when
     * several parsers report it.
     */
    public List<PermissionInfo> queryPermissionsByGroup(String name, int flags) {
        List<PermissionInfo> list = null;
        try {
            list = new ArrayList<PermissionInfo>();
            for (Object value : mPluginCache.values()) {
                PluginPackageParser parser = (PluginPackageParser) value;
                List<PermissionInfo> permissions = parser.getPermissions();
                for (PermissionInfo info : permissions) {
                    if (TextUtils.equals(info.group, name) && !list.contains(info)) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        PermissionGroupInfo info = null;
        try {
            for (Object value : mPluginCache.values()) {
                PluginPackageParser parser = (PluginPackageParser) value;
                List<PermissionGroupInfo> groups = parser.getPermissionGroups();
                for (PermissionGroupInfo group : groups) {
                    if (TextUtils.equals(group.name, name)) {
                        return group;
                    }
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return info;
    }

    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        List<PermissionGroupInfo> list = null;
        try {
            list = new ArrayList<PermissionGroupInfo>();
            for (Object value : mPluginCache.values()) {
                PluginPackageParser parser = (PluginPackageParser) value;
                List<PermissionGroupInfo> groups = parser.getPermissionGroups();
                for (PermissionGroupInfo info : groups) {
                    if (!list.contains(info)) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return list;
    }

    /**
     * Matches the authority string exactly, returning the first hit in map iteration order.
     */
    public ProviderInfo resolveContentProvider(String name, int flags) {
        ProviderInfo result = null;
        try {
            for (Object value : mPluginCache.values()) {
                PluginPackageParser parser = (PluginPackageParser) value;
                List<ProviderInfo> providers = parser.getProviders();
                for (ProviderInfo provider : providers) {
                    if (TextUtils.equals(provider.authority, name)) {
                        return provider;
                    }
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return result;
    }

    /**
     * An explicit component is looked up directly. Otherwise the MIME type is resolved through the
     * host content resolver and the best plugin match is used. Non-plugin activities never come
     * back.
     */
    public ActivityInfo resolveActivityInfo(Intent intent, int flags) {
        ActivityInfo info = null;
        try {
            if (intent.getComponent() != null) {
                info = getActivityInfo(intent.getComponent(), flags);
            } else {
                String type = intent.resolveTypeIfNeeded(mHostContext.getContentResolver());
                ResolveInfo resolveInfo = resolveIntent(intent, type, flags);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    info = resolveInfo.activityInfo;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "selectStubActivityInfo", e);
        }
        return info;
    }

    public ServiceInfo resolveServiceInfo(Intent intent, int flags) {
        ServiceInfo info = null;
        try {
            if (intent.getComponent() != null) {
                info = getServiceInfo(intent.getComponent(), flags);
            } else {
                String type = intent.resolveTypeIfNeeded(mHostContext
                        .getContentResolver());
                ResolveInfo resolveInfo = resolveIntent(intent, type, flags);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    info = resolveInfo.serviceInfo;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "resolveServiceInfo", e);
        }
        return info;
    }

    /**
     * Sorts a copy of each process's package list because binarySearch needs sorted input. Every
     * matching process except the current one is killed, and the method returns true if at least
     * one was.
     */
    public boolean killBackgroundProcesses(final String packageName) {
        boolean bKill = false;
        ActivityManager am = (ActivityManager) mHostContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pinfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : pinfoList) {
            final String[] pkgList = info.pkgList;
            if (pkgList != null) {
                String[] copy = Arrays.copyOf(pkgList, pkgList.length);
                Arrays.sort(copy);
                int idx = Arrays.binarySearch(copy, packageName);
                if (idx >= 0) {
                    int myPid = Process.myPid();
                    if (info.pid != myPid) {
                        Process.killProcess(info.pid);
                        bKill = true;
                    }
                }
            }
        }
        return bKill;
    }

    /**
     * Returns null when the component's package is not a cached plugin.
     */
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        ActivityInfo activityInfo = null;
        try {
            final String packageName = component.getPackageName();
            if (packageName != null) {
                PluginPackageParser parser = (PluginPackageParser) mPluginCache.get(packageName);
                if (parser != null) {
                    activityInfo = parser.getActivityInfo(component, flags);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return activityInfo;
    }

    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        ActivityInfo receiverInfo = null;
        try {
            final String packageName = component.getPackageName();
            if (packageName != null) {
                PluginPackageParser parser = (PluginPackageParser) mPluginCache.get(packageName);
                if (parser != null) {
                    receiverInfo = parser.getReceiverInfo(component, flags);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return receiverInfo;
    }

    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        ServiceInfo serviceInfo = null;
        try {
            final String packageName = component.getPackageName();
            if (packageName != null) {
                PluginPackageParser parser = (PluginPackageParser) mPluginCache.get(packageName);
                if (parser != null) {
                    serviceInfo = parser.getServiceInfo(component, flags);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return serviceInfo;
    }

    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        ProviderInfo providerInfo = null;
        try {
            final String packageName = component.getPackageName();
            if (packageName != null) {
                PluginPackageParser parser = (PluginPackageParser) mPluginCache.get(packageName);
                if (parser != null) {
                    providerInfo = parser.getProviderInfo(component, flags);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
        return providerInfo;
    }

    /**
     * Returns a new list every time, never null; it is empty when the receiver's package or its
     * filters are unknown.
     */
    public List<IntentFilter> getReceiverIntentFilter(ActivityInfo receiver) {
        if (receiver.packageName != null) {
            PluginPackageParser parser = (PluginPackageParser) mPluginCache.get(receiver.packageName);
            if (parser != null) {
                List<IntentFilter> filters = parser.getReceiverIntentFilter(receiver);
                if (filters != null && filters.size() > 0) {
                    return new ArrayList<IntentFilter>(filters);
                }
            }
        }
        return new ArrayList<IntentFilter>(0);
    }

    /**
     * All query errors end here and are only logged.
     */
    private void handleException(Exception e) {
        Log.w(TAG,e);
    }

    /**
     * Runs on the main thread. It loads the plugin, or takes the cached info, before starting the
     * activity. When no intent was given, it builds an explicit one for the main activity.
     */
    static final class StartActivityRunnable implements Runnable {
        final Context ctx;
        final String packageFilePath;
        final Intent intent;

        StartActivityRunnable(Context context, String packageFilePath, Intent intent) {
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
                data.setClassName(apkInfo.getPackageName(), apkInfo.getMainActivityClassName());
            }
            this.ctx.startActivity(data);
        }
    }

    /**
     * Makes the current plugin's Application; it runs on the main thread.
     */
    static final class MakeApplicationRunnable implements Runnable {
        /**
         * run() reads mCurrentApkInfo when it executes rather than when it is posted, so it uses
         * whichever plugin is current at that moment.
         */
        final PluginApkManager manager;

        MakeApplicationRunnable(PluginApkManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            manager.makeApplication(manager.mCurrentApkInfo);
        }
    }
}
