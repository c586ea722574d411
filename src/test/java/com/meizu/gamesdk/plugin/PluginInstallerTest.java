/*
 * Tests how a plugin gets installed: a cached download with a matching checksum is installed, and
 * a cache failing its checksum gives way to the bundled asset. The fields resolve the plugin,
 * cache and config locations for the Robolectric application. bundled holds the checksum of the
 * bundled plugin, which both tests expect the installed file to match. setUp clears the singletons
 * and the installed flag and saves the instrumentation, and tearDown restores it.
 */
package com.meizu.gamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;

import com.meizu.atlas.app.ActivityThreadCompat;
import com.meizu.atlas.app.PluginInstrumentation;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.gamesdk.update.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginInstallerTest {
	final Context app = RuntimeEnvironment.getApplication();
	final File plugin = PluginFiles.getPluginFile(app);
	final File cache = PluginFiles.getCacheFile(app);
	final PluginConfig config = PluginConfig.getInstance(app);
	final String bundled = config.getBundledVersion().checksum;
	Instrumentation robolectric;

	@Before
	public void setUp() {
		// the sandbox keeps statics from test to test
		for (Class<?> c : new Class<?>[]{ActivityThreadCompat.class, PluginApkManager.class, PluginInstrumentation.class}) {
			Reflect.onClass(c).set("sInstance", null);
		}
		// Otherwise an earlier test's install would count and the installer would not run again.
		Reflect.onClass(PluginInstaller.class).set("installed", false);
		robolectric = Reflect.on(RuntimeEnvironment.getActivityThread()).get("mInstrumentation");
		// The cache's folder may not exist yet, and both tests write the cache file themselves.
		cache.getParentFile().mkdirs();
	}

	@After
	public void tearDown() {
		Reflect.on(RuntimeEnvironment.getActivityThread()).set("mInstrumentation", robolectric);
	}

	/**
	 * The plugin's Application can't be made here: the JVM's package manager can't answer for a
	 * package that is not installed. Everything up to it has run.
	 */
	static void load(Runnable install) {
		try {
			install.run();
		} catch (RuntimeException e) {
			// The expected failure comes wrapped twice; any other exception fails here, with the
			// outer cause as the message.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getCause().getMessage().contains("Unable to instantiate application"));
		}
	}

	@Test
	public void installsTheCachedDownloadAndLoadsIt() throws Exception {
		// the update check cached a download: here the bundled plugin's own bytes
		assertEquals(0, PluginExtractor.extract(app, PluginFiles.getAssetName(), cache.getPath()));
		// Records version 1 with the bundled checksum, so the cache, just filled with the bundled
		// bytes, passes the check.
		config.saveCachedVersion(new VersionInfo(1, "1.0", bundled));
		load(() -> PluginInstaller.installAtlas(app));
		assertTrue(FileUtil.verifyChecksum(plugin.getPath(), bundled));
		assertFalse(cache.exists());
		// The installed version is taken from the cached record: 1.
		assertEquals(1, config.getInstalledVersion().versionCode);
		assertEquals(plugin.getPath(), PluginApkManager.getCurrentApkInfo().apkPath);
		// The package name is now known as a plugin package.
		assertTrue(PluginApkManager.isPluginPackage("com.meizu.gamecenter.gamesdk"));
	}

	@Test
	public void aCacheFailingItsChecksumFallsBackToTheBundledAsset() throws Exception {
		// These bytes can't match bundled, though the record claims version 2 with that checksum.
		Files.write(cache.toPath(), "broken".getBytes());
		config.saveCachedVersion(new VersionInfo(2, "2.0", bundled));
		// This time the install starts through the listener's success callback.
		load(() -> new PluginInstallListener(app).onSuccess());
		assertEquals(plugin.getPath(), PluginApkManager.getCurrentApkInfo().apkPath);
		assertTrue(FileUtil.verifyChecksum(plugin.getPath(), bundled));
		// The rejected version 2 is not recorded as installed.
		assertEquals(1, config.getInstalledVersion().versionCode);
		// the download stays for a later try
		assertTrue(cache.exists());
	}
}
