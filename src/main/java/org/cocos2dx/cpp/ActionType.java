/*
 * Fixed integer action codes, 100 through 127 with no gaps or repeats, that name requests and
 * results passed between the Java side and AppActivity.respondAction. In the code shown they also
 * serve as Message.what values, so each code must stay unique.
 */
package org.cocos2dx.cpp;

//动作
public class ActionType {
	 /**
	  * Used both as the Message.what set by DownLoadResHandler and as the action passed to
	  * respondAction for download progress.
	  */
	 public static final int DOWNLOAD_RES = 100;
	 public static final int LOGIN_WECHAT = 101;
	 public static final int LOGIN_QQ = 102;
	 public static final int ALI_PAY = 103;
	 public static final int WECHAT_PAY = 104;
	 public static final int LOGOUT_WECHAT = 105;
	 public static final int LOGOUT_QQ = 106;
	 public static final int UMENG_STATISTICS = 107;		//统计
	 public static final int LOGIN_FAST = 108;			//快速登陆
	 public static final int OPEN_WEB = 109;			//web
	 public static final int CHECK_VERSION = 110;       //版本检测跟新
	 public static final int SHARE_WECHAT = 111;		//分享微信
	 public static final int SHARE_WECHAT_MOMENTS = 112;//分享微信朋友圈
	 public static final int START_RECORD = 113;		//开始录音
	 public static final int STOP_RECORD = 114;			//停止录音
	 public static final int PLAY_URL_RECORD = 115;		//播放url录音
	 public static final int PLAY_LOC_RECORD = 116;		//播放本地录音
	 public static final int DEL_RECORD = 117;			//删除本地录音
	 public static final int Else_SHARE_WECHAT = 118;	//内部分享微信
	 public static final int SDK_Path = 119;
	 public static final int ALMS=120;

	 /**
	  * Sent by NoticeWebActivity with a "token,room" string.
	  */
	 public static final int CloseWab=121;	//站内公告关闭
	 public static final int CloseWab_1=122;
	 public static final int SDK_login=123;
	 public static final int HuaWei_UpData=124;
	 public static final int SDK_Init =125;
	 public static final int SDK_Exit =126;
	 public static final int SDK_onLogoutSucc=127;
}
