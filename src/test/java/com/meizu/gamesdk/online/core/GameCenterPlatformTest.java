/*
 * Drives the SDK entry points as a game calls them, under Robolectric, with GameHost.gameCenter()
 * preparing the host before each test. One test checks which platform implementations init picks
 * once the plugin file is present. The other binds an account service whose login fails, and
 * checks which login results reach the game's callback. setUp saves the activity thread's
 * mInstrumentation and tearDown puts it back, so a replacement made during a test does not carry
 * into the next one.
 */
package com.meizu.gamesdk.online.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamecenter.service.GameCenterApp;
import com.meizu.gamesdk.online.platform.SdkHelper;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.online.platform.proxy.v2.GameBarPlatformProxyV2;
import com.meizu.gamesdk.online.platform.proxy.v2.GameCenterPlatformProxyV2;
import com.meizu.gamesdk.plugin.PluginInstaller;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.game.GameHost;
import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's entry as the game calls it, with the game center's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterPlatformTest {
	/**
	 * The intent action the fake account service is registered under, and later declared
	 * unbindable.
	 */
	static final String ACCOUNT = "com.meizu.account.auth.service";
	final List<String> results = new ArrayList<String>();
	Activity activity;
	Instrumentation robolectric;

	@Before
	public void setUp() throws Exception {
		GameHost.gameCenter();
		robolectric = Reflect.on(RuntimeEnvironment.getActivityThread()).get("mInstrumentation");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		Reflect.on(RuntimeEnvironment.getActivityThread()).set("mInstrumentation", robolectric);
	}

	@Test
	public void withThePluginInstalledV3FallsBackToV2() throws Exception {
		PluginInstaller.preparePluginFile(activity, StringConstants.PLUGIN_NAME);
		// Clears the cached SdkHelper and platform so init chooses anew, rather than reusing an
		// earlier test's choice that the sandbox kept.
		Reflect.onClass(SdkHelper.class).set("sInstance", null);
		MzGameCenterPlatform.sGameCenterPlatform = null;
		MzGameCenterPlatform.init(activity, "7", "k7");
		assertTrue(SdkHelper.getInstance(activity).isPluginInstalled());
		// With the plugin installed, init picks the V2 proxy for the game center and the game bar
		// alike.
		assertTrue(MzGameCenterPlatform.sGameCenterPlatform instanceof GameCenterPlatformProxyV2);
		assertTrue(new MzGameBarPlatform(activity).mGameBar instanceof GameBarPlatformProxyV2);
	}

	@Test
	public void code99IsDroppedAndNoServiceAnswers100() throws Exception {
		// Any bind to the account action in the game center's package gets this stub, whose login
		// always answers error 99.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACCOUNT).setPackage(GameCenterApp.PACKAGE), new ComponentName(GameCenterApp.PACKAGE, "A"),
				new IAccountAuthService.Stub() {
					public void requestLogin(Bundle b, IAccountAuthResponse r) throws RemoteException { r.onError(99, "busy"); }
					public void requestPay(Bundle b, IAccountAuthResponse r) {}
					public void requestExit(Bundle b, IAccountAuthResponse r) {}
					public void init(Bundle b, IAccountAuthResponse r) {}
				});
		MzGameCenterPlatform.init(activity, "7", "k7");
		// Init may finish later: this waits up to 100 rounds of settle(100) until the platform is
		// set.
		for (int i = 0; i < 100 && MzGameCenterPlatform.sGameCenterPlatform == null; i++) {
			GameHost.settle(100);
		}
		MzGameCenterPlatform.login(activity, (code, account, msg) -> results.add(code + " " + msg));
		GameHost.settle(1000);
		// Code 99 reaches no callback, so results stays empty even after a second's settling.
		assertEquals(List.of(), results);
		// Now no service can be bound, and login answers code 100 with the service-exception
		// message.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ACCOUNT);
		MzGameCenterPlatform.login(activity, (code, account, msg) -> results.add(code + " " + msg));
		GameHost.settle(1000);
		assertEquals(List.of("100 " + StringConstants.SERVICE_EXCEPTION), results);
	}
}
