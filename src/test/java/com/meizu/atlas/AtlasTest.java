/*
 * Exercises the plugin framework under Robolectric against a test APK at target/plugin.apk. setUp
 * clears the singletons that the sandbox keeps between tests, installs the hooks, loads the APK,
 * and keeps the package manager and current APK info. The tests cover loading and native library
 * output, component queries and intent matching, starting a plugin activity through a proxy
 * activity, hook installation and its failure, component name expansion, widening of PackageInfo
 * flags, and the binder and Libcore hook handlers. tearDown hands the ActivityThread back its
 * original instrumentation.
 */
package com.meizu.atlas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.LaunchActivityItem;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.meizu.atlas.app.ActivityThreadCompat;
import com.meizu.atlas.app.HCallBack;
import com.meizu.atlas.app.PluginInstrumentation;
import com.meizu.atlas.core.AtlasCore;
import com.meizu.atlas.core.InstallListener;
import com.meizu.atlas.server.DynamicProxy;
import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.atlas.server.proxy.LibCoreProxy;
import com.meizu.atlas.view.PluginLayoutInflaterFactory;
import com.test.plugin.Main;
import com.test.plugin.Rcv;

import libcore.io.Os;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class AtlasTest {
    private static final String PKG = "com.test.plugin";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array so the listener can store the last message: "ok" after success, or the
     * error text after a failure.
     */
    private final String[] reported = new String[1];
    private final InstallListener listener = new InstallListener() {
        public void onError(String message) {
            reported[0] = message;
        }

        public void onSuccess() {
            reported[0] = "ok";
        }
    };
    /**
     * The result of install in setUp, checked by installsTheHooks.
     */
    private boolean installed;
    private PluginApkManager pm;
    private PluginApkInfo info;

    @Before
    public void setUp() {
        // the sandbox keeps statics from test to test
        for (Class<?> c : new Class<?>[]{ActivityThreadCompat.class, PluginApkManager.class, PluginInstrumentation.class}) {
            // Clearing the three singletons makes each test build them from its own application.
            Reflect.onClass(c).set("sInstance", null);
        }
        // The hooks go in before the APK is loaded, and the outcome is kept for installsTheHooks.
        installed = AtlasCore.install(app, listener);
        try {
            PluginApkManager.loadPluginApk(app, new File("target/plugin.apk").getAbsolutePath());
        } catch (RuntimeException e) {
            // makeApplication: the JVM's package manager can't answer for a package not installed
        }
        // pm and info are read whatever loadPluginApk threw above.
        pm = PluginApkManager.getInstance();
        info = PluginApkManager.getCurrentApkInfo();
    }

    @After
    public void tearDown() {
        // Robolectric finishes the instrumentation it set up itself
        Instrumentation base = Reflect.on(PluginInstrumentation.getInstance(app)).get("mBase");
        // mBase is the instrumentation that PluginInstrumentation wraps; putting it back undoes
        // that hook on the shared ActivityThread.
        Reflect.on(RuntimeEnvironment.getActivityThread()).set("mInstrumentation", base);
    }

    @Test
    public void loadsThePluginApk() {
        assertEquals(PKG, info.getPackageName());
        // The plugin activity's ApplicationInfo must point at the plugin's own data folder, which
        // exists, and at the plugin APK path.
        ApplicationInfo ai = info.pkgInfo.activities[0].applicationInfo;
        assertEquals(info.getAppDataPath(), ai.dataDir);
        assertTrue(new File(ai.dataDir).isDirectory());
        assertEquals(info.apkPath, ai.sourceDir);
        // Only libx.so is expected in the library output folder; liby.so must not be extracted
        // there.
        assertTrue(new File(info.getLibOutputPath(), "libx.so").exists());
        assertFalse(new File(info.getLibOutputPath(), "liby.so").exists());
        // The LoadedApk must load classes with the plugin's own APK class loader.
        assertSame(info.apkLoader, Reflect.on(info.loadedApk).get("mClassLoader"));
        assertNotNull(info.parser);
        // what makeApplication hands in: the receivers are registered before its onCreate
        Application plugin = new Application() {
            public String getPackageName() {
                return PKG;
            }
        };
        // attachBaseContext is protected, so it is called reflectively to give this application,
        // which reports the plugin's package name, the test app's context.
        Reflect.on(plugin).call("attachBaseContext", app);
        // The count is taken before onCreate, so the check below measures exactly one delivery.
        int count = Rcv.sCount;
        PluginInstrumentation.getInstance(app).callApplicationOnCreate(plugin);
        // callApplicationOnCreate must record the plugin application in the APK info.
        assertSame(plugin, info.apkApplication);
        app.sendBroadcast(new Intent(PKG + ".PING"));
        // The broadcast is delivered only when the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more receive shows the receiver was registered once.
        assertEquals(count + 1, Rcv.sCount);
    }

    @Test
    public void answersQueries() {
        assertEquals(PKG + ".Main", info.getMainActivityClassName());
        assertEquals(PKG + ".View", pm.resolveActivityInfo(new Intent(Intent.ACTION_VIEW, Uri.parse("plug://x/y")), 0).name);
        assertEquals(PKG + ".Rcv", pm.queryIntentReceivers(new Intent(PKG + ".PING"), null, 0).get(0).activityInfo.name);
        assertEquals(PKG + ".Svc", pm.resolveServiceInfo(new Intent(PKG + ".BIND"), 0).name);
        assertEquals(PKG + ".Prov", pm.resolveContentProvider(PKG + ".prov", 0).name);
        // The permission's group and that group's info both come from the plugin manifest.
        assertEquals(PKG + ".GROUP", pm.getPermissionInfo(PKG + ".PERM", 0).group);
        assertNotNull(pm.getPermissionGroupInfo(PKG + ".GROUP", 0));
        // The first receiver carries exactly one intent filter.
        assertEquals(1, pm.getReceiverIntentFilter(info.pkgInfo.receivers[0]).size());
    }

    @Test
    public void startsThroughAProxyActivity() throws Exception {
        PluginInstrumentation instrumentation = PluginInstrumentation.getInstance(app);
        Instrumentation base = Reflect.on(instrumentation).get("mBase");
        // The launch goes through PluginInstrumentation, so what reaches the base instrumentation
        // is the proxy intent, read back through its shadow's getNextStartedActivity.
        app.startActivity(new Intent().setClassName(PKG, PKG + ".Main").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = Reflect.on(shadowOf(base)).call("getNextStartedActivity").get();
        // Main is landscape
        assertEquals("com.meizu.atlas.server.am.OrientationLProxyActivity", started.getComponent().getClassName());
        // the main thread's handler gives the launch the plugin's intent back
        LaunchActivityItem item = Reflect.onClass(LaunchActivityItem.class).create().set("mIntent", started).get();
        // A transaction carrying one launch item whose intent is the proxy intent, as the main
        // thread would receive it.
        ClientTransaction transaction = ClientTransaction.obtain(null);
        transaction.addTransactionItem(item);
        Handler.Callback callback = Reflect.on(ActivityThreadCompat.currentActivityThread().getH()).get("mCallback");
        // The hooked H callback handles the message, and afterwards the item's intent must name
        // the plugin's Main again.
        callback.handleMessage(Message.obtain(null, 159, transaction));
        Intent plugin = Reflect.on(item).get("mIntent");
        assertEquals(PKG + ".Main", plugin.getComponent().getClassName());
        // newActivity given the plugin intent must produce a Main.
        Activity activity = instrumentation.newActivity(app.getClassLoader(), PKG + ".Main", plugin);
        assertTrue(activity instanceof Main);
        Main main = Robolectric.buildActivity(Main.class, plugin).create().get();
        // A plugin activity, once created, must inflate layouts through the shared
        // PluginLayoutInflaterFactory.
        assertSame(PluginLayoutInflaterFactory.getInstance(), main.getLayoutInflater().getFactory());
    }

    @Test
    public void installsTheHooks() {
        assertTrue(installed);
        assertEquals("ok", reported[0]);
        ActivityThreadCompat at = ActivityThreadCompat.currentActivityThread();
        // After install, the ActivityThread's instrumentation is the plugin one, and H has an
        // HCallBack callback.
        assertSame(PluginInstrumentation.getInstance(app), at.getInstrumentation());
        assertTrue(Reflect.on(at.getH()).get("mCallback") instanceof HCallBack);
        // The os field inside Libcore.os must have been replaced by a dynamic proxy.
        assertTrue(Proxy.isProxyClass(Reflect.on((Object) Reflect.onClass("libcore.io.Libcore").get("os")).get("os").getClass()));
        // an ActivityThread that can't be reached fails the install, with the reason
        Reflect.on(at).set("mRealActivityThread", new Object());
        // With mRealActivityThread replaced by a plain Object, install returns false, and the
        // listener's message names the field it could not reach.
        assertFalse(AtlasCore.install(app, listener));
        assertTrue(reported[0], reported[0].contains("mInstrumentation"));
    }

    @Test
    public void matchesIntentsAsAndroidDoes() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("plug://x/y"));
        // View's priority 5 wins over Share
        assertEquals(2, pm.queryIntentActivities(view, null, 0).size());
        assertEquals(PKG + ".Share", pm.resolveActivityInfo(new Intent(Intent.ACTION_VIEW, Uri.parse("plug://z")), 0).name);
        assertEquals(PKG + ".Share", pm.queryIntentActivities(new Intent(Intent.ACTION_SEND), "text/plain", 0).get(0).activityInfo.name);
        // Share accepts text/plain sends but not image/png.
        assertTrue(pm.queryIntentActivities(new Intent(Intent.ACTION_SEND), "image/png", 0).isEmpty());
        // An intent category that no filter lists rules out a match, as does another package or an
        // unknown action.
        assertTrue(pm.queryIntentActivities(new Intent(view).addCategory("x"), null, 0).isEmpty());
        assertTrue(pm.queryIntentActivities(new Intent(view).setPackage("other"), null, 0).isEmpty());
        assertTrue(pm.queryIntentActivities(new Intent("other"), null, 0).isEmpty());
        // PING is declared only for a receiver, so no service resolves for it.
        assertNull(pm.resolveServiceInfo(new Intent(PKG + ".PING"), 0));
        // a named component is found whatever its filters, in its short form too
        assertEquals(PKG + ".Prov", pm.queryIntentContentProviders(new Intent().setClassName(PKG, ".Prov"), null, 0).get(0).providerInfo.name);
    }

    @Test
    public void namesComponentsAndWidensFlags() {
        // Example: ".Main" and "Main" both become com.test.plugin.Main, while a name holding a dot
        // elsewhere, "a.Main", is kept as it is.
        assertEquals(PKG + ".Main", Reflect.on(info).call("checkComponentName", ".Main").get());
        assertEquals(PKG + ".Main", Reflect.on(info).call("checkComponentName", "Main").get());
        assertEquals("a.Main", Reflect.on(info).call("checkComponentName", "a.Main").get());
        // Flags 0 give a PackageInfo without permissions, and a request for GET_ACTIVITIES returns
        // that same object.
        PackageInfo narrow = info.getPackageInfo(0);
        assertNull(narrow.permissions);
        assertSame(narrow, info.getPackageInfo(PackageManager.GET_ACTIVITIES));
        // GET_PERMISSIONS builds a new, wider object that keeps the activities, and whose services
        // point at the plugin data folder.
        PackageInfo wide = info.getPackageInfo(PackageManager.GET_PERMISSIONS);
        assertNotSame(narrow, wide);
        assertEquals(1, wide.permissions.length);
        assertNotNull(wide.activities);
        assertEquals(info.getAppDataPath(), wide.services[0].applicationInfo.dataDir);
        // Once widened, even flags 0 return the wide object, so the cached info only grows.
        assertSame(wide, info.getPackageInfo(0));
    }

    @Test
    public void hookHandlersFakeAndRedirect() throws Exception {
        // a binder with no local interface answers the given proxy; one with its own keeps it
        Binder binder = new Binder();
        IInterface given = () -> binder;
        // ServiceBinderProxy is built reflectively from the binder, the app and the interface to
        // hand out.
        DynamicProxy handler = Reflect.onClass("com.meizu.atlas.server.proxy.ServiceBinderProxy").create(binder, app, given).get();
        IBinder hooked = (IBinder) DynamicProxy.newProxyInstance(binder, handler);
        // A binder with no local interface answers with the given interface; once attachInterface
        // sets its own, that one is returned instead.
        assertSame(given, hooked.queryLocalInterface("d"));
        IInterface own = () -> binder;
        binder.attachInterface(own, "d");
        assertSame(own, hooked.queryLocalInterface("d"));
        // Libcore: the installed app's data folder becomes the plugin's; errors pass unchanged
        String[] seen = new String[2];
        // A fake Os that records rename's two paths and throws ErrnoException from remove.
        Os os = (Os) Proxy.newProxyInstance(Os.class.getClassLoader(), new Class<?>[]{Os.class}, (p, m, a) -> {
            if (m.getName().equals("remove")) {
                throw new ErrnoException("remove", OsConstants.ENOENT);
            }
            seen[0] = (String) a[0];
            seen[1] = (String) a[1];
            return null;
        });
        Os libcore = (Os) DynamicProxy.newProxyInstance(os, new LibCoreProxy(os, app));
        // Example: "<installed data parent>/com.test.plugin/files/a" is rewritten to
        // info.getAppDataPath() + "/files/a", while "/b" passes unchanged.
        libcore.rename(new File(app.getApplicationInfo().dataDir).getParent() + "/" + PKG + "/files/a", "/b");
        assertEquals(info.getAppDataPath() + "/files/a", seen[0]);
        assertEquals("/b", seen[1]);
        try {
            // The ErrnoException from the fake must reach the caller as is, not wrapped by the
            // proxy.
            libcore.remove("/b");
            fail();
        } catch (ErrnoException expected) {
        }
    }
}
