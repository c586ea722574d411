package cn.sharesdk.third;

/**平台类型*/
public final class PlatformType {
	/**QQ平台*/
	public static final int QQ = 100;
	/**微信平台*/
	public static final int WeChat = 101;
	/**微信朋友圈平台*/
	public static final int WeChatMoments = 102;
}
