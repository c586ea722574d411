/*
 * Drives AppActivity.doAction with the game's action codes against a local HTTP server. setUp
 * starts that server, serving a small resource zip, a file that is no zip, two version documents
 * and a voice file. Answers sent back to the game are read with GameHost.await, each a string of
 * the method name, an action code and a payload. Toasts, dialogs and started activities are read
 * from Robolectric's shadows. The query field holds the raw query of the last request a handler
 * served.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Message;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.hy.http.utils.HttpConst;
import com.hy.http.utils.KeyValue;
import com.hy.http.utils.RequestHttpGetThread;
import com.sun.net.httpserver.HttpServer;
import com.ys.record.HMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game bridge: resources, version check, login, shares, voice messages and the notice page,
 * driven through AppActivity.doAction as the game drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private HttpServer server;
	private String base;
	private String query;
	private AppActivity app;
	/**
	 * Kept so a test can put an already complete download on disk.
	 */
	private byte[] zip;

	@Before
	public void setUp() throws Exception {
		// Builds in memory a zip with one entry, img/a.txt, holding hello.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("img/a.txt"));
		out.write("hello".getBytes());
		out.close();
		zip = bytes.toByteArray();
		// Port 0 lets the system pick a free port, which base then records.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/files/Resources1.zip", zip);
		serve("/files/bad.zip", "no zip".getBytes());
		serve("/version", "{\"version\":\"5\",\"url\":\"http://127.0.0.1/app.apk\",\"content\":\"新功能\"}".getBytes("utf-8"));
		serve("/old", "{\"version\":\"1\",\"url\":\"http://127.0.0.1/app.apk\",\"content\":\"\"}".getBytes());
		serve("/chat/v1.amr", "amr".getBytes());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The resource download takes its address from this property.
		System.setProperty("mushi.res.url", base + "/files/Resources1.zip");
		// Clears answers kept from an earlier test, since several tests check that nothing was
		// answered.
		GameNatives.received.clear();
		GameHost.gameCenter();
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(String path, final byte[] body) {
		// Each handler answers 200 with a fixed body and records the raw query; contexts match by
		// path prefix, and a path with no context gets the server's 404.
		server.createContext(path, exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
	}

	private static String toast() throws Exception {
		// Settles for up to a second first, so a toast posted by pending work is shown before it
		// is read.
		GameHost.settle(1000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void downloadUnzipsTheResourcesAndReportsProgressThenDone() throws Exception {
		// With an empty argument the address comes from the property: state 102 at 100% comes
		// first, then 103, and the zip is unpacked and removed.
		AppActivity.doAction(ActionType.DOWNLOAD_RES, "");
		assertEquals("respondAction 100 {\"state\":102,\"percent\":\"100%\"}", GameHost.await());
		assertEquals("respondAction 100 {\"state\":103,\"percent\":\"100%\"}", GameHost.await());
		File res = app.getDir("res", Context.MODE_PRIVATE);
		assertEquals("hello", new String(Files.readAllBytes(new File(res, "img/a.txt").toPath())));
		assertFalse(new File(res, "Resources1.zip").exists());

		// a zip that is already downloaded in full is unzipped without asking for it again
		Files.write(new File(res, "Resources1.zip").toPath(), zip);
		AppActivity.doAction(ActionType.DOWNLOAD_RES, "");
		// Only 103 is answered this time, without 102, as the zip is already on disk in full.
		assertEquals("respondAction 100 {\"state\":103,\"percent\":\"100%\"}", GameHost.await());
	}

	@Test
	public void aFailedDownloadIsReportedAsPaused() throws Exception {
		System.setProperty("mushi.res.url", base + "/missing/Resources1.zip");
		AppActivity.doAction(ActionType.DOWNLOAD_RES, "");
		// The missing path gets a 404, answered with state 104; the JSON payload is the third
		// space-separated part.
		assertEquals(104, new JSONObject(GameHost.await().split(" ", 3)[2]).getInt("state"));

		// a download that doesn't unzip is reported as paused too, and is downloaded anew next time
		System.setProperty("mushi.res.url", base + "/files/bad.zip");
		AppActivity.doAction(ActionType.DOWNLOAD_RES, "");
		// The file that is no zip downloads in full (102), fails to unzip (104) and is then
		// removed.
		assertEquals("respondAction 100 {\"state\":102,\"percent\":\"100%\"}", GameHost.await());
		assertEquals("respondAction 100 {\"state\":104,\"percent\":\"100%\"}", GameHost.await());
		assertFalse(new File(app.getDir("res", Context.MODE_PRIVATE), "bad.zip").exists());
	}

	@Test
	public void aNewerVersionOffersItsDownload() throws Exception {
		AppActivity.doAction(ActionType.CHECK_VERSION, base + "/version");
		GameHost.settle(1000);
		// The check sends Platform=Android as its only parameter, each pair ending with an
		// ampersand.
		assertEquals("Platform=Android&", query);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Version 5 shows its content in a dialog, and the positive button opens the apk address
		// with a view intent.
		assertEquals("新功能", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.settle(100);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/app.apk", intent.getDataString());

		ShadowAlertDialog.reset();
		AppActivity.doAction(ActionType.CHECK_VERSION, base + "/old");
		GameHost.settle(1000);
		// Version 1 brings up no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// parameter values are sent URL-encoded
		Message[] result = {null};
		// The space goes out as %20 and the ampersand as %26, so a value can't split into extra
		// parameters.
		new RequestHttpGetThread(msg -> result[0] = msg, base + "/old",
				new ArrayList<KeyValue<String, Object>>(Arrays.asList(new KeyValue<String, Object>("p", "a b&c")))).run();
		assertEquals(HttpConst.ACTION_SUCCESS, result[0].getData().getInt(HttpConst.ACTION_RESULT));
		assertEquals("p=a%20b%26c&", query);
	}

	@Test
	public void loginAnswersTheAccountAndLogoutRemovesIt() throws Exception {
		AppActivity.doAction(ActionType.LOGIN_QQ, "");
		String[] answer = GameHost.await().split(" ", 3);
		// Login answers code 102 with JSON naming the platform, and the platform's authorization
		// stays valid until logout.
		assertEquals("102", answer[1]);
		assertEquals("QQ", new JSONObject(answer[2]).getString("platform"));
		assertTrue(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
		AppActivity.doAction(ActionType.LOGOUT_QQ, "");
		assertFalse(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
	}

	@Test
	public void sharesReportTheirResult() throws Exception {
		AppActivity.doAction(ActionType.SHARE_WECHAT_MOMENTS, "");
		// The plain share shows the success text, and the image share fails because its file is
		// missing.
		assertEquals("分享成功", toast());
		AppActivity.doAction(ActionType.Else_SHARE_WECHAT, "{\"Imagetype\":\"1\",\"Title\":\"t\",\"ImageFilePath\":\"/none.png\"}");
		assertEquals("分享失败", toast());
		AppActivity.doAction(ActionType.Else_SHARE_WECHAT, "{\"Imagetype\":\"2\",\"Title\":\"t\",\"content\":\"c\",\"Url\":\"" + base + "\"}");
		assertEquals("邀请成功", toast());
		// Type 2 shows the invitation text without answering the game.
		assertTrue(GameNatives.received.isEmpty());
		AppActivity.doAction(ActionType.Else_SHARE_WECHAT, "{\"Imagetype\":\"3\",\"Title\":\"t\"}");
		// Type 3 answers code 120 with 1, and shows the success text as well.
		assertEquals("respondAction 120 1", GameHost.await());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFinishedRecordingIsAnswered() throws Exception {
		AppActivity.doAction(ActionType.START_RECORD, "{\"len\":10}");
		AppActivity.doAction(ActionType.STOP_RECORD, "");
		String[] answer = GameHost.await().split(" ", 3);
		assertEquals("respondRecordAction 113", answer[0] + " " + answer[1]);
		String path = new JSONObject(answer[2]).getString("Path");
		// The name is the time of recording, year down to second, under MuShi/chat.
		assertTrue(path, path.matches(".*/MuShi/chat/\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.amr"));

		// a recording that finished at its time cap is not finished again when the player lets go
		AppActivity.doAction(ActionType.START_RECORD, "{\"len\":10}");
		// Settles briefly before reaching the recorder through HMediaRecorder.
		GameHost.settle(100);
		MediaRecorder recorder = Reflect.on(HMediaRecorder.getInstance()).get("mediaRecorder");
		// Fires the recorder's max-duration event, as when the len cap is reached, which answers
		// 113 at once.
		shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertTrue(GameHost.await().startsWith("respondRecordAction 113 "));
		AppActivity.doAction(ActionType.STOP_RECORD, "");
		GameHost.settle(300);
		// Stopping after the cap sends no second answer.
		assertTrue(GameNatives.received.isEmpty());
	}

	@Test
	public void playedMessagesAreReported() throws Exception {
		File local = new File(app.getFilesDir(), "v0.amr");
		new FileWriter(local).append("amr").close();
		AppActivity.doAction(ActionType.PLAY_LOC_RECORD, local.getPath());
		// Each play answers code 116 with the path or URL played; a URL is first saved under
		// MuShi/chat in the files folder.
		assertEquals("respondRecordAction 116 " + local.getPath(), GameHost.await());
		AppActivity.doAction(ActionType.PLAY_URL_RECORD, base + "/chat/v1.amr");
		assertEquals("respondRecordAction 116 " + base + "/chat/v1.amr", GameHost.await());
		assertTrue(new File(app.getFilesDir(), "MuShi/chat/v1.amr").isFile());

		AppActivity.doAction(ActionType.PLAY_URL_RECORD, base + "/chat/missing.amr");
		// A 404 gives the failure toast and no answer.
		assertEquals("下载录音文件失败", toast());
		ShadowToast.reset();
		AppActivity.doAction(ActionType.PLAY_URL_RECORD, base + "/chat/..");
		// A URL ending in .. gets the same failure toast, and nothing is answered for either.
		assertEquals("下载录音文件失败", toast());
		assertTrue(GameNatives.received.isEmpty());
	}

	@Test
	public void theNoticePageClosesBackToTheGame() throws Exception {
		// The web action starts NoticeWebActivity, and the page is built from the intent it was
		// started with.
		AppActivity.doAction(ActionType.OPEN_WEB, "{\"token\":\"t1\",\"type\":1,\"room\":\"88\"}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		NoticeWebActivity web = Robolectric.buildActivity(NoticeWebActivity.class, intent).setup().get();
		WebView view = web.findViewById(com.ys.rmmushi.mz.R.id.webView);
		// Type 1 loads the room-join page.
		assertEquals("http://m.portal.example/mobile/room/joinRoom", shadowOf(view).getLastLoadedUrl());
		web.findViewById(com.ys.rmmushi.mz.R.id.button).performClick();
		assertTrue(web.isFinishing());
		// Tapping the button finishes the page and answers code 121 with the token and room joined
		// by a comma.
		assertEquals("respondAction 121 t1,88", GameHost.await());
	}
}
