/*
 * Asks a server whether a newer build exists and, if so, offers it in a dialog. checkVersion
 * starts a background GET carrying the platform name, and the listener passes the resulting
 * Message to a Handler. That Handler parses the JSON reply on its own thread and compares the
 * version with the installed versionCode. The Handler takes the constructing thread's Looper, so
 * this object must be created on a thread that has one.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hy.http.utils.HttpConst;
import com.hy.http.utils.KeyValue;
import com.hy.http.utils.RequestHttpGetThread;
import com.hy.http.utils.RequestHttpListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class CheckVersion {
	private String platform = "Android";
	private String checkVersionUrl = "";
	private AppActivity app = null;

	public CheckVersion(AppActivity app,String url,String platform) {
		this.app = app;
		this.platform = platform;
		this.checkVersionUrl = url;
	}
	
	public void checkVersion() {
		ArrayList<KeyValue<String, Object>> paramsList = new ArrayList<KeyValue<String, Object>>();
		paramsList.add(new KeyValue<String, Object>("Platform", this.platform));//Android-----IOS
		RequestHttpGetThread requestHttpGetThread = new RequestHttpGetThread(this.requestHttpListener, this.checkVersionUrl,paramsList);
		requestHttpGetThread.start();
	}

	private RequestHttpListener requestHttpListener = new RequestHttpListener() {
		public void requestHttp(Message msg) {
			CheckVersion.this.handler.sendMessage(msg);
		}

	};

	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// A reply without a result code counts as a failure. Only success is acted on; every
			// other code falls through silently.
			int what = bundle.getInt(HttpConst.ACTION_RESULT, HttpConst.ACTION_FAIL);
			switch (what) {
			case HttpConst.ACTION_SUCCESS:
				byte[] dataArr = bundle.getByteArray(HttpConst.DATA_ARR);
				try {
					String versionInfo = new String(dataArr, "utf-8");
					if (!versionInfo.equals("")) {
						PackageManager manager = CheckVersion.this.app.getPackageManager();
					    PackageInfo info = manager.getPackageInfo(CheckVersion.this.app.getPackageName(), 0);
						int oldVerCode = info.versionCode;//旧
						JSONObject jsonObject = new JSONObject(versionInfo);
						// The server sends the version as a string: installed 5 with server "6"
						// shows the dialog, while "5" or lower does nothing. A non-numeric value,
						// a missing key or a null body throws and lands in the catch below.
						int newVerCode = Integer.parseInt(jsonObject.getString("version"));//新
						if (oldVerCode < newVerCode) {
							final String url = jsonObject.getString("url");
							//显示更新对话框
							final AlertDialog updateDialog = new AlertDialog.Builder(CheckVersion.this.app).create();
							updateDialog.setTitle("发现新版本");
							updateDialog.setMessage(jsonObject.getString("content"));
							DialogInterface.OnClickListener	listener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									updateDialog.cancel();
									// Both buttons dismiss the dialog, but only the positive one
									// opens the url through ACTION_VIEW, leaving the choice of app
									// to the system.
									if (which==DialogInterface.BUTTON_POSITIVE) {//确定
										Uri uri = Uri.parse(url);
										Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
										app.startActivity(downloadIntent);
									}
								}
							};
							updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
							updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);
							updateDialog.show();
						}
					}
				} catch (Exception e) {
					Log.e("ZVEZDA","生成utf-8出错------------------------->"+e.toString());
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
}
