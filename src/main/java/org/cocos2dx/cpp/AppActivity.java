package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.third.PlatformType;
import cn.sharesdk.third.ThirdLogin;
import cn.sharesdk.third.ThirdShare;

import com.ys.record.YsRecordHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	private static AppActivity app = null;
	private DownLoadResHandler downLoadResHandler = null;
	private ThirdShareHandler shareHandler = null;
	private ThirdLoginHandler loginHandler = null;
	private YsRecordHandler recordHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		downLoadResHandler = new DownLoadResHandler(this);
		shareHandler = new ThirdShareHandler(this);
		loginHandler = new ThirdLoginHandler(this);
		recordHandler = new YsRecordHandler(this);
	}

	/** 回应游戏(C++实现) */
	public static native void respondAction(int action, String data);
	public static native void respondRecordAction(int action, String data);

	/** 游戏调用入口 */
	public static void doAction(final int action, final String data) {
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				app.onAction(action, data);
			}
		});
	}

	private void onAction(int action, String data) {
		Log.i("ZVEZDA", "doAction------------------------->" + action + " " + data);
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
				new ThirdShare(shareHandler, PlatformType.WeChat).elseShare(json.optString("Imagetype"), json.optString("Title"),
						json.optString("content"), json.optString("ImageUrl"), json.optString("ImageFilePath"), json.optString("Url"));
			}
				break;
			case ActionType.START_RECORD:
			case ActionType.STOP_RECORD:
			case ActionType.PLAY_URL_RECORD:
			case ActionType.PLAY_LOC_RECORD:
			case ActionType.DEL_RECORD:
				recordHandler.sendMessage(recordHandler.obtainMessage(action, data));
				break;
			}
		} catch (Exception e) {
			Log.e("ZVEZDA", "doAction失败------------------------->" + action + " " + e.toString());
		}
	}
}
