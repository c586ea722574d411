/*
 * Wraps a ShareSDK login for QQ or WeChat and turns the SDK's three listener callbacks into
 * Messages posted to a caller-supplied Handler. The constructor picks the platform, and login()
 * registers this object as listener before calling showUser. Each callback puts platformType in
 * what, a ResultType code in arg1 and the SDK action code in arg2.
 */
package cn.sharesdk.third;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ThirdLogin implements PlatformActionListener {
	/** 接收分享消息--主线程 */
	private Handler handler = null;
	/** 待登录类型 */
	public int platformType = PlatformType.QQ;
	// 登陆平台
	private Platform platform = null;

	/** 第三方登陆 */
	public ThirdLogin(final Handler handler, final int loginType) {
		this.handler = handler;
		platformType = loginType;
		// Only QQ and WeChat select a platform; any other value leaves platform null,
		// so login() and removeAccount() would then throw NullPointerException.
		switch (loginType) {
		case PlatformType.QQ:
			platform = ShareSDK.getPlatform(QQ.NAME);
			break;
		case PlatformType.WeChat:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		default:
			break;
		}

	}

	/** 登陆接口 */
	public void login() {
		// The listener must be set before showUser(null), or the result callbacks below are not
		// routed to this object.
		platform.setPlatformActionListener(this);
		platform.showUser(null);
	}

	// 移除授权
	public void removeAccount() {
		platform.removeAccount(true);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = handler.obtainMessage();
		// what carries the type given to the constructor, not anything read from the callback's
		// platform argument.
		msg.what = platformType;
		msg.arg1 = ResultType.Cancel;
		msg.arg2 = action;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = handler.obtainMessage();
		msg.what = platformType;
		msg.arg1 = ResultType.Complete;
		msg.arg2 = action;
		// On success obj is the Platform itself, while onError puts the Throwable there instead.
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = handler.obtainMessage();
		msg.what = platformType;
		msg.arg1 = ResultType.Error;
		msg.arg2 = action;
		msg.obj = t;
		handler.sendMessage(msg);
	}
}
