/*
 * Loads a plugin APK from a file path into the host process. It reads the package info through the
 * package manager, then rewrites every ApplicationInfo so its data dir, source paths and uid
 * belong to the host. It extracts native libraries, builds an ApkClassLoader over the APK, and
 * gets a framework loaded-APK object that uses that loader. load() needs apkPath and context set
 * first and runs these steps in a fixed order. Later, beforeApplicationOnCreate registers the
 * manifest receivers at runtime. getPackageInfo can widen the parsed data by re-reading the
 * archive with more flags.
 */
package com.meizu.atlas.server.pm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.meizu.atlas.app.ActivityThreadCompat;
import com.meizu.atlas.hook.PackageInfoHacker;
import com.meizu.atlas.loader.ApkClassLoader;
import org.joor.Reflect;
import com.meizu.atlas.server.pm.parser.PluginPackageParser;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;

public class PluginApkInfo {
    private static final String TAG = PluginApkInfo.class.getSimpleName();

    private static final String ANDROID_MANIFEST_FILENAME = "AndroidManifest.xml";

    /**
     * Together with context, this must be set before load(), since every other field is derived
     * from these two.
     */
    public String apkPath;
    public PackageInfo pkgInfo;
    public PluginPackageParser parser;
    public Object loadedApk;
    public ApkClassLoader apkLoader;
    public Application apkApplication;

    public Context context;
    public final HashMap<String, Constructor<? extends View>> constructorMap = new HashMap<String, Constructor<? extends View>>();
    private String mainActivityClassName;

    private static int FLAGS_PKGINFO_DEF = 17551;

    /**
     * Flags for every package-info parse; requested flags are ORed in and never removed, so this
     * only grows.
     */
    private int pkgInfoFlags = FLAGS_PKGINFO_DEF;

    /**
     * Cached after the first call. The launcher intent is resolved through PluginApkManager's
     * resolver, then normalised by checkComponentName. If nothing resolves, the first declared
     * activity is used; with no activities at all it throws.
     */
    public synchronized String getMainActivityClassName() {
        if (mainActivityClassName == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainActivityClassName = checkMainActivityName(intent);
            if (mainActivityClassName == null) {
                if (pkgInfo.activities != null && pkgInfo.activities.length > 0) {
                    mainActivityClassName = pkgInfo.activities[0].name;
                } else {
                    throw new RuntimeException("Can't find any activity in this plugin application!");
                }
            }
        }
        return mainActivityClassName;
    }

    private String checkMainActivityName(Intent intent) {
        ActivityInfo activity = PluginApkManager.getInstance().resolveActivityInfo(intent, 0);
        String activityName = activity != null ? activity.name : null;
        return checkComponentName(activityName);
    }

    /**
     * Makes a manifest-style name fully qualified with this package. For package "com.x": ".Main"
     * becomes "com.x.Main", "Main" becomes "com.x.Main", and "a.b.Main" is returned unchanged.
     */
    protected String checkComponentName(String name) {
        if (name == null)
            return null;
        if (name.charAt(0) == '.') {
            name = this.getPackageName() + name;
        } else if (name.indexOf('.') == -1) {
            name = this.getPackageName() + "." + name;
        }
        return name;
    }

    /**
     * Order matters here. pkgInfo comes first because getAppDataPath needs the package name.
     * Libraries are extracted before the class loader is handed the lib path. The loader must
     * exist before createLoadedApk installs it.
     */
    public void load() {
        File file = new File(apkPath);
        if (!file.exists()) {
            throw new InvalidParameterException("Could not found apk from:" + apkPath);
        }
        generatePackageInfo();
        ensureDataDir();
        extractLibFile();

        apkLoader = createApkLoader();

        loadedApk = createLoadedApk();

        parser = createPluginParser(context.getApplicationContext(), file);
    }

    /**
     * A parse failure is only logged, so parser can stay null after load().
     */
    private PluginPackageParser createPluginParser(Context context, File file) {
        PluginPackageParser parser = null;
        try {
            parser = new PluginPackageParser(context, this, file);
        } catch (Exception e) {
            Log.e(TAG, "create plugin parser error!");
        }
        return parser;
    }

    /**
     * The compatibility info is read reflectively from the host resources. The framework object is
     * built from the already rewritten plugin ApplicationInfo, and PackageInfoHacker points its
     * class loader at apkLoader, so apkLoader must already be set.
     */
    private Object createLoadedApk() {
        Object compatibilityInfo = Reflect.on(context.getResources()).call("getCompatibilityInfo").get();

        ActivityThreadCompat at = ActivityThreadCompat.currentActivityThread();
        Object loadedApk = at.getPackageInfoNoCheck(pkgInfo.applicationInfo, compatibilityInfo);
        PackageInfoHacker hacker = new PackageInfoHacker(loadedApk);
        hacker.setClassLoader(apkLoader);
        return loadedApk;
    }

    private void ensureDataDir() {
        File file = new File(getAppDataPath());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A null result means the package manager could not parse the archive, so loading stops here.
     */
    private void generatePackageInfo() {
        pkgInfo = createPluginPackageInfo(pkgInfoFlags);
        if (pkgInfo == null) {
            throw new RuntimeException("Make sure this application package is complete! :" + apkPath);
        }
        setApplicationInfoAll();
    }

    /**
     * Returns the cached info when the requested flags are already in the accumulated set.
     * Example: if the accumulated flags contain 0x1 and 0x4, asking for 0x4 returns the cache.
     * Asking for 0x2 re-parses with 0x7.
     */
    public PackageInfo getPackageInfo(int flags) {
        int oldFlags = pkgInfoFlags;
        if (pkgInfo != null && (pkgInfoFlags | flags) == oldFlags)
            return pkgInfo;
        return UpdatePackageInfo(flags);
    }

    /**
     * A fresh parse carries the archive's own paths, so the rewrite must be applied again before
     * the info is returned.
     */
    private PackageInfo UpdatePackageInfo(int flags){
        if ((pkgInfoFlags | flags) != pkgInfoFlags) {
            pkgInfoFlags |= flags;
            pkgInfo = createPluginPackageInfo(pkgInfoFlags);
            // adjust applicationInfo's data paths and source
            setApplicationInfoAll();
        }
        return pkgInfo;
    }
    /**
     * Each component carries its own ApplicationInfo, so the rewrite is applied to the
     * package-level one and to every activity, receiver, provider and service.
     */
    private void setApplicationInfoAll() {
        setApplicationInfo(pkgInfo.applicationInfo);
        if (pkgInfo.activities != null) {
            for (ActivityInfo info : pkgInfo.activities) {
                setApplicationInfo(info.applicationInfo);
            }
        }
        if (pkgInfo.receivers != null) {
            for (ActivityInfo info : pkgInfo.receivers) {
                setApplicationInfo(info.applicationInfo);
            }
        }
        if (pkgInfo.providers != null) {
            for (ProviderInfo info : pkgInfo.providers) {
                setApplicationInfo(info.applicationInfo);
            }
        }
        if (pkgInfo.services != null) {
            for (ServiceInfo info : pkgInfo.services) {
                setApplicationInfo(info.applicationInfo);
            }
        }
    }

    /**
     * Makes the plugin look like part of the host: data under the host data dir, source pointing
     * at the APK, uid of the current process. metaData is copied from the package-level info; for
     * that info itself this is a self-assignment.
     */
    private void setApplicationInfo(ApplicationInfo info) {
        ApplicationInfo sourceInfo = pkgInfo.applicationInfo;
        info.dataDir = getAppDataPath();
        info.publicSourceDir = apkPath;
        info.sourceDir = apkPath;
        info.uid = Process.myUid();
        info.metaData = sourceInfo.metaData;
    }

    private PackageInfo createPluginPackageInfo(int flags) {
        PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(this.apkPath, flags);
    }

    private ApkClassLoader createApkLoader() {
        String dexOutputPath = getDexOutputPath();
        String libOutputPath = getLibOutputPath();
        return new ApkClassLoader(apkPath, dexOutputPath, libOutputPath, getClass().getClassLoader());
    }

    /**
     * A fixed directory name, so dex output for every plugin loaded by this host lands in the same
     * private directory.
     */
    public String getDexOutputPath() {
        return context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public String getLibOutputPath() {
        return context.getDir("plugin_lib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Example: host dataDir "/data/data/host" and package "com.p" give "/data/data/host/com.p".
     * Needs pkgInfo to be set.
     */
    public String getAppDataPath() {
        return context.getApplicationInfo().dataDir + File.separatorChar + getPackageName();
    }

    public String getPackageName() {
        return pkgInfo.packageName;
    }

    public String getHostPackageName() {
        return context.getApplicationInfo().packageName;
    }


    /**
     * Stores the plugin's Application and registers the plugin's manifest receivers against it.
     */
    public void beforeApplicationOnCreate(final Application app) {
        this.apkApplication = app;
        installReceivers(this.apkApplication);
    }

    /**
     * For each receiver with filters in the manager's parser cache, one instance is created from
     * apkLoader and registered once per filter. Loading or instantiation errors are logged, and
     * the loop continues with the next receiver.
     */
    private void installReceivers(Application app) {
        ActivityInfo[] infos = pkgInfo.receivers;
        if (infos != null && infos.length > 0) {
            for (ActivityInfo info : infos) {
                List<IntentFilter> filters = PluginApkManager.getInstance().getReceiverIntentFilter(info);
                if (filters != null && filters.size() > 0) {
                    try {
                        Class<?> clazz = apkLoader.loadClass(info.name);
                        BroadcastReceiver receiver = (BroadcastReceiver)clazz.newInstance();
                        for (IntentFilter filter : filters) {
                            app.registerReceiver(receiver, filter);
                        }
                    } catch (InstantiationException e) {
                        Log.w(TAG, e);
                    } catch (IllegalAccessException e) {
                        Log.w(TAG, e);
                    } catch (ClassNotFoundException e) {
                        Log.w(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * extract plugin native libs
     */
    private void extractLibFile() {
        // Native libraries go to the shared plugin_lib directory that createApkLoader passes to
        // the class loader.
        final String outputPath = getLibOutputPath();

        if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(outputPath)) {
            Log.d(TAG, "interrupt, source apk path or output path of native libs cannot be empty");
            return;
        }

        NativeLibParser.extractNativeLibs(apkPath, outputPath);
    }
}
