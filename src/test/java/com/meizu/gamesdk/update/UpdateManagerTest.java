/*
 * Tests the plugin update check against a local HTTP server, which SdkServer starts over a
 * temporary folder and which the gamesdk.server.url property points to. The first test queues work
 * through SdkHelper.runOrQueue and waits for it. By then it expects the version 2 plugin cached,
 * its md5 stored and an icon saved, and it checks that a second check skips a version already
 * cached. The second test points the property at a closed port and checks the update still
 * finishes. The third checks how requests are signed.
 */
package com.meizu.gamesdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.meizu.gamesdk.online.platform.SdkHelper;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.plugin.PluginConfig;
import com.meizu.gamesdk.plugin.PluginFiles;
import com.meizu.gamesdk.server.SdkServer;
import com.meizu.gamesdk.utils.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final Context app = RuntimeEnvironment.getApplication();
	final File cache = PluginFiles.getCacheFile(app);

	@Test
	public void queuedWorkRunsAfterNewerPluginIsCached() throws Exception {
		// The served folder holds a plugin, its properties naming version 2 and 2.0, and an icon.
		write("plugin.apk", "plugin v2");
		write("plugin.properties", "versionCode=2\nversionName=2.0");
		write("ic_mz_gc_pressed.png", "icon");
		// Removes leftovers of earlier runs, so the checks below only see what this run downloads.
		new File(StringConstants.SDK_DIR_CACHE, "ic_mz_gc_pressed.png").delete();
		cache.delete();
		HttpServer server = SdkServer.start(folder.getRoot());
		System.setProperty("gamesdk.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// the sandbox keeps statics: an earlier test's activity may have made the helper already
			Reflect.onClass(SdkHelper.class).set("sInstance", null);
			CountDownLatch ran = new CountDownLatch(1);
			SdkHelper.getInstance(app).runOrQueue(ran::countDown);
			// The queued task is expected to run after the download, within 30 seconds.
			assertTrue(ran.await(30, TimeUnit.SECONDS));
			assertEquals("plugin v2", new String(Files.readAllBytes(cache.toPath())));
			// The stored checksum is the md5 of the downloaded bytes.
			assertEquals(md5("plugin v2"), PluginConfig.getInstance(app).getCachedVersion().checksum);
			assertTrue(new File(StringConstants.SDK_DIR_CACHE, "ic_mz_gc_pressed.png").exists());
			// version 2 is cached already: not downloaded again
			write("plugin.apk", "other v2");
			// The server now offers other bytes under the same version 2, yet the cache keeps
			// plugin v2: nothing was downloaded.
			checkUpdate();
			assertEquals("plugin v2", new String(Files.readAllBytes(cache.toPath())));
		} finally {
			// Stops the server even when an assertion fails, so its port is freed.
			server.stop(0);
		}
	}

	@Test
	public void finishesWhenServerIsDown() throws Exception {
		// Closing a socket bound to port 0 leaves a port that nothing listens on, so connections
		// to it are refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("gamesdk.server.url", "http://127.0.0.1:" + socket.getLocalPort());
		cache.delete();
		checkUpdate();
		// No cache file appears when the server can't be reached.
		assertFalse(cache.exists());
	}

	@Test
	public void signSortsParametersByKey() throws Exception {
		ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>(List.of(new Pair<>("b", "2"), new Pair<>("a", "1")));
		// Pairs b=2 and a=1 are sorted to a=1&b=2, then a colon and the key are appended and the
		// whole is hashed: md5 of a=1&b=2:key.
		assertEquals(md5("a=1&b=2:key"), UpdateHelper.sign(params, "key"));
	}

	void checkUpdate() {
		// The callback must have run by the time checkUpdate returns; an array lets the lambda set
		// the flag.
		boolean[] finished = {false};
		UpdateManager.getInstance().checkUpdate(app, new DeviceInfo(app), () -> finished[0] = true);
		assertTrue(finished[0]);
	}

	void write(String name, String text) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes());
	}

	static String md5(String text) throws Exception {
		// Pads to 32 hex digits, since BigInteger drops the hash's leading zeros.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}
}
