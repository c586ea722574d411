/*
 * Sends shares to WeChat or WeChat Moments through ShareSDK and reports the outcome to a Handler
 * as a Message. elseShare builds ShareParams from a string type code, and share() sends a fixed
 * web-page share. Both set the shareType field before sharing, and the callbacks read that field
 * to choose plain, invite or like result codes; for example, type "2" sets shareType 2, so success
 * arrives as CompleteInvite. Because shareType is a single field, a second share started before
 * the first reports back changes the code the first callback sends.
 */
package cn.sharesdk.third;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ThirdShare implements PlatformActionListener {

	/** 接收分享消息--主线程 */
	private Handler handler = null;
	/**
	 * Callbacks map 2 to the Invite codes, 3 to the ALMS codes, and any other value to the plain
	 * codes.
	 */
	private int shareType = 1; // 1 普通分享 2 带邀请功能的分享
	/** 分享类型 */
	public int platformType = PlatformType.WeChat;

	private Platform platform = null;

	/** 第三方分享 */
	public ThirdShare(final Handler handler, final int platformType) {
		this.handler = handler;
		this.platformType = platformType;

		// Only WeChat and WeChat Moments select a platform; for other values platform
		// stays null unless elseShare is called with type "5".
		switch (platformType) {
		case PlatformType.WeChat:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case PlatformType.WeChatMoments:
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		}

	}

	// / 分享消息
	/**
	 * Imagetype String 分享类型(1 本地图片 2 网络图片(邀请) 3 默认图标 4 默认图标+内容 5 朋友圈默认图标)
	 * Title String 标题 content 分享类容 ImageUrl String 图片URL ImageFilePath
	 * String 图片路径 Url String 链接
	 */
	public void elseShare(String Imagetype, String Title, String content, String ImageUrl, String ImageFilePath, String Url) {
		Log.i("ZVEZDA", "----收到指令--------------->_" + Imagetype + "_" + Title + "_" + content + "_" + ImageUrl + "_" + ImageFilePath + "_" + Url);
		ShareParams shareParams = new ShareParams();
		// Long titles keep their first 140 chars, so a 200-char title keeps indices 0 to 139. A
		// null Title fails here and a null Imagetype fails on the next line, both with
		// NullPointerException.
		shareParams.setTitle(Title.length() > 140 ? Title.substring(0, 140) : Title);
		if (Imagetype.equals("1")) {
			shareParams.setShareType(Platform.SHARE_IMAGE);
			shareParams.setImagePath(ImageFilePath);
			shareType = 1;
		} else if (Imagetype.equals("2")) {
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setImageUrl(ImageUrl);
			shareParams.setUrl(Url);
			shareParams.setText(content);
			shareType = 2;
		}  else if (Imagetype.equals("3")) {
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setExtInfo("");
			// Type "3" replaces the truncated Title with a fixed title and ignores the passed
			// content, image and link; it is the only type that reports ALMS codes.
			shareParams.setTitle("木虱-最好玩的扑克游戏.");
			shareParams.setText("");
			shareParams.setImageUrl("http://www.app.example/share/ICON_512.jpg");
			shareParams.setUrl("http://www.app.example/share/");
			shareType = 3;
		} else if (Imagetype.equals("4")) {
			// Types "4" and "5" use content as the title in place of Title.
			shareParams.setTitle(content);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setImageUrl("http://www.app.example/share/ICON_512.jpg");
			shareParams.setUrl("http://www.app.example/share/");
			shareParams.setText(content);
			shareType = 1;
		} else if (Imagetype.equals("5")) {
			shareParams.setTitle(content);
			// This replaces the platform field itself, so later share() or elseShare calls on this
			// object also go to Moments.
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setImageUrl("http://www.app.example/share/ICON_512.jpg");
			shareParams.setUrl("http://www.app.example/share/");
			shareType = 1;
		}
		// An Imagetype outside "1" to "5" still reaches here and shares with only the title set,
		// using whatever shareType the last call left.
		platform.setPlatformActionListener(this);
		platform.share(shareParams);

	}

	/**
	 * Fetches the named platform afresh instead of using the field, and turns SSO on only when
	 * that platform already holds a valid authorization.
	 */
	private void openShare(String platformStr, ShareParams sp) {
		Platform sharePlatform = ShareSDK.getPlatform(platformStr);
		sharePlatform.setPlatformActionListener(this);
		// 根据授权状态设置SSO
		if (sharePlatform.isAuthValid()) {
			sharePlatform.SSOSetting(true);
		} else {
			sharePlatform.SSOSetting(false);
		}
		sharePlatform.share(sp);
	}

	/** 分享 */
	public void share() {
		// Resetting shareType means an earlier invite or like share does not change the codes
		// reported for this one.
		shareType = 1;
		ShareParams shareParams = new ShareParams();

		shareParams.setExtInfo("");
		shareParams.setTitle("木虱-最好玩的扑克游戏.");
		shareParams.setText("");
		shareParams.setImageUrl("http://www.app.example/share/ICON_512.jpg");
		shareParams.setUrl("http://www.app.example/share/");
		shareParams.setShareType(Platform.SHARE_WEBPAGE);

		platform.setPlatformActionListener(this);

		platform.share(shareParams);

	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = handler.obtainMessage();
		// Stays the constructor's type even after type "5" switched the platform to Moments.
		msg.what = platformType;
		if (shareType == 2) {
			msg.arg1 = ResultType.CancelInvite;
		} else if (shareType == 3) {
			msg.arg1 = ResultType.CancelALMS;
		} else {
			msg.arg1 = ResultType.Cancel;
		}
		msg.arg2 = action;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = handler.obtainMessage();
		msg.what = platformType;
		if (shareType == 2) {
			msg.arg1 = ResultType.CompleteInvite;
		} else if (shareType == 3) {
			msg.arg1 = ResultType.CompleteALMS;
		} else {
			msg.arg1 = ResultType.Complete;
		}
		msg.arg2 = action;
		msg.obj = platform;

		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = handler.obtainMessage();
		msg.what = platformType;
		msg.arg1 = ResultType.Error;

		if (shareType == 2) {
			msg.arg1 = ResultType.ErrorInvite;
		} else if (shareType == 3) {
			msg.arg1 = ResultType.ErrorALMS;
		} else {
			msg.arg1 = ResultType.Error;
		}

		msg.arg2 = action;
		msg.obj = t;
		handler.sendMessage(msg);
	}

}
