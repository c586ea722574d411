/*
 * Drives AppActivity.doAction under Robolectric for the SDK's init, login, pay and exit, for
 * fetching and installing a game center that is not installed, and for comparing game-center
 * versions. Each test checks what the game receives through GameHost.await, the flags on the
 * game-bar service, toasts, dialogs, started intents and the log.txt that the local SDK server
 * appends to. setUp gets the server folder and installs the game-center app through
 * GameHost.gameCenter, then saves Robolectric's instrumentation and builds the activity. It then
 * runs SDK_Init and waits until the log grows. tearDown puts that instrumentation back.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;

import com.meizu.gamecenter.service.GameCenterApp;
import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform.SdkInstallHelper;
import com.meizu.gamesdk.update.UpdateHelper;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.game.GameHost;
import org.cocos2dx.game.GameNatives;
import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game-center SDK's jobs through AppActivity.doAction, with the game center's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkActionsTest {
	/**
	 * A complete order. The pay test blanks only its sign by replacing "s" in quotes, because no
	 * other value in it is exactly "s".
	 */
	static final String ORDER = "{\"orderAppid\":\"7\",\"orderUid\":\"1000\",\"orderId\":\"o1\",\"amount\":\"6\",\"signType\":\"md5\",\"sign\":\"s\"}";
	private File server;
	/**
	 * Read before the activity is built, so tearDown can restore it after the plugin loader has
	 * replaced it.
	 */
	private Instrumentation robolectric;
	private ActivityController<AppActivity> controller;
	private AppActivity app;

	@Before
	public void setUp() throws Exception {
		GameNatives.received.clear();
		server = GameHost.gameCenter();
		robolectric = Reflect.on(RuntimeEnvironment.getActivityThread()).get("mInstrumentation");
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		app = controller.get();
		// init is done once its start log has reached the SDK server
		long logged = log().length();
		AppActivity.doAction(ActionType.SDK_Init, "{\"appid\":\"7\",\"appkey\":\"k7\"}");
		until(() -> log().length() > logged);
	}

	/**
	 * SdkServer appends each activity log it receives to this file as one line.
	 */
	File log() {
		return new File(server, "log.txt");
	}

	@After
	public void tearDown() {
		// the plugin loader hooked the instrumentation
		Reflect.on(RuntimeEnvironment.getActivityThread()).set("mInstrumentation", robolectric);
	}

	/**
	 * The condition is checked first, so one that already holds returns without settling. Each
	 * failed check settles for 100 ms, and the assertion fails after 100 rounds, about ten
	 * seconds.
	 */
	static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 100);
			GameHost.settle(100);
		}
	}

	@Test
	public void initSendsTheStartLogSignedWithTheAppKey() throws Exception {
		// The last line is the start log, because setUp waited for the log to grow after init.
		List<String> lines = Files.readAllLines(log().toPath());
		String line = lines.get(lines.size() - 1);
		ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		String sign = null;
		// Each pair is split at its first '=' only, so an '=' inside a value stays in the value.
		// The sign is kept as sent and the other values are URL-decoded in their order, so
		// UpdateHelper.sign recomputes over the same parameters with the app key k7.
		for (String param : line.split("&")) {
			String[] kv = param.split("=", 2);
			if (kv[0].equals("sign")) {
				sign = kv[1];
			} else {
				params.add(new Pair<String, String>(kv[0], URLDecoder.decode(kv[1], "UTF-8")));
			}
		}
		// app_id must come first. Each of the other parameters is matched with its trailing '&',
		// so none of them can be the last one.
		assertTrue(line, line.startsWith("app_id=7&") && line.contains("actvie_type=1&") && line.contains("app_package=com.ys.rmmushi.mz&") && line.contains("channel_no=1001&"));
		assertEquals(UpdateHelper.sign(params, "k7"), sign);
	}

	@Test
	public void loginAnswersTheAccountAndShowsTheGameBarThatFollowsTheActivity() throws Exception {
		// Resuming the activity in setup calls the bar's onResume, which sets resumed. The gravity
		// was copied from the init bundle's gamebar_gravity.
		until(() -> GameCenterApp.gameBar.resumed);
		assertEquals(51, GameCenterApp.gameBar.gravity);
		AppActivity.doAction(ActionType.SDK_login, "");
		// Strips the answer's prefix, leaving the account JSON. AccountService builds the name
		// from the same number as the uid, and the session is a UUID string, which has 36
		// characters.
		JSONObject account = new JSONObject(GameHost.await().substring("respondAction 123 ".length()));
		assertEquals("玩家" + account.getString("uid"), account.getString("name"));
		assertEquals(36, account.getString("session").length());
		until(() -> GameCenterApp.gameBar.shown);
		AppActivity.doAction(ActionType.SDK_onLogoutSucc, "");
		until(() -> !GameCenterApp.gameBar.shown);
		// Pausing the activity reaches the bar's onPause, which clears resumed.
		controller.pause();
		until(() -> !GameCenterApp.gameBar.resumed);
	}

	@Test
	public void payIsAnsweredUnpaidUnlessThePlayerPays() throws Exception {
		// requestPay answers code 2 when there is no signed-in account, so the test logs in first
		// and discards that answer.
		AppActivity.doAction(ActionType.SDK_login, "");
		GameHost.await();
		AppActivity.doAction(ActionType.ALI_PAY, ORDER);
		// paying starts false, so requestPay answers code 3.
		assertEquals("respondAction 103 {\"code\":3,\"msg\":\"未支付\"}", GameHost.await());
		// Lets the main looper show the toast that follows the answer.
		GameHost.settle(100);
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		// Sets paying on the AccountService of the last install, the one made by setUp's
		// gameCenter call.
		GameCenterApp.account.paying = true;
		AppActivity.doAction(ActionType.WECHAT_PAY, ORDER);
		assertEquals("respondAction 104 {\"code\":0,\"msg\":\"支付成功\"}", GameHost.await());
		// an order without its sign is refused before it reaches the game center
		AppActivity.doAction(ActionType.WECHAT_PAY, ORDER.replace("\"s\"", "\"\""));
		assertEquals("respondAction 104 {\"code\":100,\"msg\":\"订单信息不完整\"}", GameHost.await());
	}

	@Test
	public void exitFinishesTheGame() throws Exception {
		AppActivity.doAction(ActionType.SDK_Exit, "");
		// requestExit answers CALLBACK_CODE_EXIT, after which the activity is expected to finish.
		until(app::isFinishing);
	}

	@Test
	public void aMissingGameCenterIsOfferedThenDownloadedAndInstalled() throws Exception {
		// With the package gone, login has to offer the game center instead of binding to it.
		shadowOf(app.getPackageManager()).removePackage(GameCenterApp.PACKAGE);
		// an earlier test saw it installed: it would wait for it first
		Reflect.onClass(SdkInstallHelper.class).set("mExistGameService", false);
		// With this file in the folder, /game/service/download answers its URL and md5 instead of
		// code 404.
		Files.write(new File(server, "gamecenter.apk").toPath(), "apk".getBytes());
		AppActivity.doAction(ActionType.SDK_login, "");
		GameHost.settle(300);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().endsWith("是否下载？"));
		// Declining the prompt is expected to end with the INSTALL_FAIL toast.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> StringConstants.INSTALL_FAIL.equals(ShadowToast.getTextOfLatestToast()));

		AppActivity.doAction(ActionType.SDK_login, "");
		GameHost.settle(300);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array, so the lambda can store the intent it finds.
		Intent[] installer = {null};
		until(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The file handed to the installer holds the three bytes the server served.
		assertEquals("apk", new String(Files.readAllBytes(new File(installer[0].getData().getPath()).toPath())));
		// the player installs it
		GameCenterApp.install(RuntimeEnvironment.getApplication());
		assertTrue(GameHost.await().startsWith("respondAction 123 {\"uid\""));
	}

	@Test
	public void theBundledGameCenterIsNewerByItsFirstDifferingPart() throws Exception {
		// the installed stand-in is 1.0
		Reflect helper = Reflect.on(new SdkInstallHelper(app, null, null));
		helper.set("mAssetFileName", "MzGameCenterService_0.9.9.apk");
		// 0.9.9 against 1.0: the first parts, 0 and 1, already differ, so the later 9s do not
		// count.
		assertFalse(helper.call("isAssetVersionNewer", "x").<Boolean>get());
		helper.set("mAssetFileName", "MzGameCenterService_1.10.apk");
		// 1.10 against 1.0: the first parts are equal and the second parts, 10 and 0, decide.
		assertTrue(helper.call("isAssetVersionNewer", "x").<Boolean>get());
	}
}
