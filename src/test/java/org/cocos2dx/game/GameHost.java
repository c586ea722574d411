/*
 * Runs AppActivity under Robolectric as a single JUnit test that reads the game's actions from
 * standard input. main runs that test through JUnitCore, prints the trace of each failure and
 * exits with 0 or 1. play starts the game-center side, builds the activity, then sends each input
 * line to doAction or tap. After each line it settles for two seconds and calls show, which prints
 * only what changed since the last call; the toasts, dialogs, gameBar and plugin fields keep that
 * record. settle, await and gameCenter are static so tests can use them as well.
 */
package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meizu.gamecenter.service.GameCenterApp;
import com.meizu.gamesdk.plugin.PluginConfig;
import com.meizu.gamesdk.server.SdkServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: AppActivity under Robolectric (the Android host), driven as the game drives it. Each
 * line "<action> <data>" of standard input goes to AppActivity.doAction; "tap <text>" presses the
 * button with that text on the showing dialog or activity. It prints what the game receives, the
 * log lines, what the player sees and the SDK plugin's versions, and ends at end of input.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	/**
	 * game is the AppActivity. foreground is where taps go: a started activity replaces it, and
	 * game takes its place again once that activity finishes.
	 */
	private Activity game;
	private Activity foreground;
	/**
	 * The number of toasts already seen.
	 */
	private int toasts;
	/**
	 * The number of shown dialogs already printed; the next one to print is at this index.
	 */
	private int dialogs;
	private boolean gameBar;
	/**
	 * Starts empty, so the first show always prints the versions.
	 */
	private String plugin = "";
	/**
	 * Stays null until the first gameCenter call, so the server is started once and its port is
	 * kept.
	 */
	private static File sdkFolder;
	private static int sdkPort;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(GameHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code tells a script whether the run succeeded.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// Sends Android log lines to standard output, where they are printed with the rest.
		ShadowLog.stream = System.out;
		gameCenter();
		// the plugin loader hooks the instrumentation: Robolectric's own ends the run
		Instrumentation robolectric = Reflect.on(RuntimeEnvironment.getActivityThread()).get("mInstrumentation");
		game = foreground = Robolectric.buildActivity(AppActivity.class).setup().get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (line.startsWith("tap ")) {
				tap(line.substring(4));
			} else {
				// Splits at the first space only: an input of 12 {"a":1} gives action 12 and the
				// JSON as data. A line without a space gives empty data, and an action that is not
				// a number throws and ends the run.
				String[] parts = line.split(" ", 2);
				AppActivity.doAction(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
			}
			settle(2000);
			show();
		}
		// Reached only at end of input; an exception on the way skips it.
		Reflect.on(RuntimeEnvironment.getActivityThread()).set("mInstrumentation", robolectric);
	}

	/**
	 * The game center's stand-ins: the SDK's server on this machine (setting gamesdk.server.url),
	 * serving the folder it returns (setting gamesdk.server.folder, else a new temporary one), and
	 * the game-center app, installed unless the setting gamecenter.installed is false.
	 */
	public static File gameCenter() throws IOException {
		if (sdkFolder == null) {
			String folder = System.getProperty("gamesdk.server.folder");
			// Uses the given folder, or else a new temporary one. mkdirs creates a given folder
			// that does not exist yet.
			sdkFolder = folder == null ? Files.createTempDirectory("sdkserver").toFile() : new File(folder);
			sdkFolder.mkdirs();
			sdkPort = SdkServer.start(sdkFolder).getAddress().getPort();
		}
		// Set on every call, including when the server already runs.
		System.setProperty("gamesdk.server.url", "http://127.0.0.1:" + sdkPort);
		// Only the exact value "false" skips the install; an unset property installs.
		if (!"false".equals(System.getProperty("gamecenter.installed"))) {
			GameCenterApp.install(RuntimeEnvironment.getApplication());
		}
		return sdkFolder;
	}

	/** Lets the main looper (its delayed tasks too), the worker threads and the GL thread deliver. */
	public static void settle(long millis) throws InterruptedException {
		// Runs the main looper's tasks, delayed ones included, every 20 ms until the time is up.
		// One last run then catches tasks posted during the final sleep, so settle(0) still runs
		// the looper once.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			Thread.sleep(20);
		}
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	/** The next answer the game receives, within ten seconds, or null. */
	public static String await() throws InterruptedException {
		// Up to 500 polls of 20 ms, ten seconds in all. The looper runs before each poll so that
		// main-thread posts which deliver answers can run.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			String received = GameNatives.received.poll(20, TimeUnit.MILLISECONDS);
			if (received != null) {
				return received;
			}
		}
		return null;
	}

	private void show() throws Exception {
		// When several toasts came since the last show, only the latest text is printed.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// gameBar is null until the first install.
		if (GameCenterApp.gameBar != null && GameCenterApp.gameBar.shown != gameBar) {
			gameBar = GameCenterApp.gameBar.shown;
			System.out.println("game bar: " + (gameBar ? "shown" : "hidden"));
		}
		PluginConfig config = PluginConfig.getInstance(game);
		// Both versions go into one string, so a change in either one prints.
		String versions = "cached " + config.getCachedVersion().versionCode + ", installed " + config.getInstalledVersion().versionCode;
		if (!versions.equals(plugin)) {
			plugin = versions;
			System.out.println("plugin: " + versions);
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			AlertDialog dialog = (AlertDialog) shown.get(dialogs);
			StringBuilder buttons = new StringBuilder();
			// Buttons with no text are left out of the printed line.
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				if (button != null && button.getText().length() > 0) {
					buttons.append(" [").append(button.getText()).append("]");
				}
			}
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage() + " |" + buttons);
		}
		// Drains every activity started from the application. One with a component is built and
		// set up and becomes foreground; one without is only printed.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("started: " + intent + (intent.getData() == null ? "" : " " + intent.getDataString()) + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
			if (intent.getComponent() != null) {
				foreground = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				WebView web = find(foreground.getWindow().getDecorView(), WebView.class, null);
				if (web != null) {
					System.out.println("web page: " + shadowOf(web).getLastLoadedUrl());
				}
			}
		}
		// When the game activity itself is finishing, this prints and foreground stays the game.
		if (foreground.isFinishing()) {
			System.out.println("finished: " + foreground.getClass().getSimpleName());
			foreground = game;
		}
	}

	private void tap(String text) {
		// Looks first for a Button with exactly that text on the latest dialog, if it is showing.
		// Otherwise it looks for any TextView with that text in the foreground activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), Button.class, text) : null;
		if (view == null) {
			view = find(foreground.getWindow().getDecorView(), TextView.class, text);
		}
		if (view == null) {
			System.out.println("nothing to tap: " + text);
		} else {
			view.performClick();
		}
	}

	/**
	 * A depth-first search in child order that returns the first match. A null text matches any
	 * view of the type, and a non-null text needs a TextView type. It does not search inside a
	 * WebView.
	 */
	private static <V extends View> V find(View view, Class<V> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
