/*
 * Handles third-party login results sent as messages: arg1 holds the result type, what the
 * platform, and obj the Platform. On completion it exports the platform's stored user data and
 * sends it to the game on the GL thread; cancel and error only show a toast.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.third.PlatformType;
import cn.sharesdk.third.ResultType;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ThirdLoginHandler extends Handler {

	private AppActivity context = null;

	public ThirdLoginHandler(AppActivity app){
		this.context = app;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case ResultType.Cancel:
			Toast.makeText(this.context, "取消登录", Toast.LENGTH_SHORT).show();
			break;
		case ResultType.Complete:
			// Any platform other than QQ is answered as a WeChat login.
			final int action = msg.what == PlatformType.QQ ? ActionType.LOGIN_QQ : ActionType.LOGIN_WECHAT;
			// On Complete, obj must be the Platform, since its database supplies the user data
			// sent to the game.
			final String userInfo = ((Platform) msg.obj).getDb().exportData();
			Cocos2dxHelper.runOnGLThread(new Runnable () {
				@Override
				public void run () {
					AppActivity.respondAction(action, userInfo);
				}
			});
			break;
		case ResultType.Error:
			Toast.makeText(this.context, "登录失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
