/*
 * Bridges the native game to Android services. The game calls doAction with an action code and a
 * data string. The call is moved onto the UI thread, and onAction dispatches it to resource
 * download, third-party login and share, the game-center SDK's init, login, pay and exit, web
 * notices, version checks or recording. Replies go back through the native respondAction, which
 * respond runs on the GL thread. The activity keeps itself in a static field so that static
 * doAction can reach it, and it forwards its lifecycle to the game bar.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.third.PlatformType;
import cn.sharesdk.third.ThirdLogin;
import cn.sharesdk.third.ThirdShare;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.meizu.gamesdk.online.model.model.MzBuyInfo;
import com.ys.record.YsRecordHandler;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate; doAction dereferences it, so the game must not call before the activity is
	 * created.
	 */
	private static AppActivity app = null;
	private DownLoadResHandler downLoadResHandler = null;
	private ThirdShareHandler shareHandler = null;
	private ThirdLoginHandler loginHandler = null;
	private YsRecordHandler recordHandler = null;
	private MzGameBarPlatform gameBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the handlers are built, so a doAction from the game can already find this
		// activity.
		app = this;
		downLoadResHandler = new DownLoadResHandler(this);
		shareHandler = new ThirdShareHandler(this);
		loginHandler = new ThirdLoginHandler(this);
		recordHandler = new YsRecordHandler(this);
		gameBar = new MzGameBarPlatform(this);
		// gameBar is created here, and onResume, onPause and onDestroy all rely on it being
		// non-null.
		gameBar.onActivityCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameBar.onActivityResume();
	}

	@Override
	protected void onPause() {
		// The game bar hears of pause and destroy before the superclass does, and of resume after
		// it.
		gameBar.onActivityPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		gameBar.onActivityDestroy();
		super.onDestroy();
	}

	/** 回应游戏(C++实现) */
	public static native void respondAction(int action, String data);
	public static native void respondRecordAction(int action, String data);

	/** 游戏调用入口 */
	public static void doAction(final int action, final String data) {
		// The game calls this from its own thread. The work is posted to the UI thread, so action
		// and data are final to be captured.
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				app.onAction(action, data);
			}
		});
	}

	private void onAction(int action, String data) {
		// Logs every request with its raw data.
		Log.i("ZVEZDA", "doAction------------------------->" + action + " " + data);
		// Any exception in a case, such as JSONException from malformed data, is caught and logged
		// below and never reaches the game's thread.
		try {
			switch (action) {
			case ActionType.DOWNLOAD_RES:
				downLoadResHandler.downLoad();
				break;
			case ActionType.LOGIN_WECHAT:
				new ThirdLogin(loginHandler, PlatformType.WeChat).login();
				break;
			case ActionType.LOGIN_QQ:
				new ThirdLogin(loginHandler, PlatformType.QQ).login();
				break;
			case ActionType.LOGOUT_WECHAT:
				new ThirdLogin(loginHandler, PlatformType.WeChat).removeAccount();
				break;
			case ActionType.LOGOUT_QQ:
				new ThirdLogin(loginHandler, PlatformType.QQ).removeAccount();
				break;
			// data must be JSON. A missing type becomes -1 and missing strings become "".
			case ActionType.OPEN_WEB: {
				JSONObject json = new JSONObject(data);
				Intent intent = new Intent(this, NoticeWebActivity.class);
				intent.putExtra("token", json.optString("token"));
				intent.putExtra("type", json.optInt("type", -1));
				intent.putExtra("room", json.optString("room"));
				startActivity(intent);
			}
				break;
			case ActionType.CHECK_VERSION:
				// Passes the game's data along with the platform name "Android".
				new CheckVersion(this, data, "Android").checkVersion();
				break;
			case ActionType.SHARE_WECHAT:
				new ThirdShare(shareHandler, PlatformType.WeChat).share();
				break;
			case ActionType.SHARE_WECHAT_MOMENTS:
				new ThirdShare(shareHandler, PlatformType.WeChatMoments).share();
				break;
			case ActionType.Else_SHARE_WECHAT: {
				JSONObject json = new JSONObject(data);
				// Every share field is read by name from data; a missing one is passed as "".
				new ThirdShare(shareHandler, PlatformType.WeChat).elseShare(json.optString("Imagetype"), json.optString("Title"),
						json.optString("content"), json.optString("ImageUrl"), json.optString("ImageFilePath"), json.optString("Url"));
			}
				break;
			case ActionType.SDK_Init: {
				JSONObject json = new JSONObject(data);
				// The SDK is initialised with the appid and appkey read from data.
				MzGameCenterPlatform.init(this, json.optString("appid"), json.optString("appkey"));
			}
				break;
			case ActionType.SDK_login:
				MzGameCenterPlatform.login(this, new MzLoginListener() {
					@Override
					public void onLoginResult(int code, MzAccountInfo account, String msg) {
						// A failed login only shows the SDK's message; the game receives no reply.
						if (code != LOGIN_RESULT_SUCCESS) {
							toast(msg);
							return;
						}
						try {
							// On success the game receives, under SDK_login, a JSON object with
							// uid, name and session.
							respond(ActionType.SDK_login, new JSONObject().put("uid", account.getUid()).put("name", account.getName())
									.put("session", account.getSession()).toString());
						} catch (JSONException e) {
							Log.e("ZVEZDA", "SDK登录结果出错------------------------->" + e.toString());
						}
						// The game bar is shown even if building the reply failed.
						gameBar.showGameBar();
					}
				});
				break;
			case ActionType.SDK_onLogoutSucc:
				MzGameCenterPlatform.logout(this);
				// After an SDK logout the game bar is hidden.
				gameBar.hideGameBar();
				break;
			case ActionType.ALI_PAY:
			case ActionType.WECHAT_PAY: {
				// the order's keys are MzBuyInfo's bundle keys; createTime, buyCount and payType are numbers
				JSONObject json = new JSONObject(data);
				Bundle order = new Bundle();
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					order.putString(key, json.getString(key));
				}
				order.putLong("createTime", json.optLong("createTime"));
				order.putInt("buyCount", json.optInt("buyCount"));
				order.putInt("payType", json.optInt("payType"));
				MzGameCenterPlatform.payOnline(this, MzBuyInfo.fromBundle(order).toBundle(), new MzPayListener() {
					@Override
					public void onPayResult(int code, Bundle info, String msg) {
						try {
							// Every pay result is answered under the same action that asked
							// (ALI_PAY or WECHAT_PAY) with code and msg; failures are also shown
							// as a toast.
							respond(action, new JSONObject().put("code", code).put("msg", msg).toString());
						} catch (JSONException e) {
							Log.e("ZVEZDA", "SDK支付结果出错------------------------->" + e.toString());
						}
						if (code != PAY_RESULT_SUCCESS) {
							toast(msg);
						}
					}
				});
			}
				break;
			case ActionType.SDK_Exit:
				MzGameCenterPlatform.exitSDK(this, new MzExitListener() {
					@Override
					public void callback(int code, String msg) {
						// Only CALLBACK_CODE_EXIT closes the activity; any other code just shows
						// the message.
						if (code == CALLBACK_CODE_EXIT) {
							finish();
						} else {
							toast(msg);
						}
					}
				});
				break;
			case ActionType.START_RECORD:
			case ActionType.STOP_RECORD:
			case ActionType.PLAY_URL_RECORD:
			case ActionType.PLAY_LOC_RECORD:
			case ActionType.DEL_RECORD:
				// Recording actions are passed on unchanged: the action is the message's what and
				// the data is its obj.
				recordHandler.sendMessage(recordHandler.obtainMessage(action, data));
				break;
			}
		} catch (Exception e) {
			Log.e("ZVEZDA", "doAction失败------------------------->" + action + " " + e.toString());
		}
	}

	private static void respond(final int action, final String data) {
		// respondAction always runs on the game's GL thread, whatever thread the SDK listener was
		// called on.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.respondAction(action, data);
			}
		});
	}

	private void toast(final String msg) {
		// Posted to the UI thread, so SDK listeners can call toast from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
