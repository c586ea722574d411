package cn.sharesdk.third;

/**结果类型*/
public final class ResultType {
	/**取消*/
	public static final int Cancel = 100;
	/**完成*/
	public static final int Complete = 101;
	/**失败*/
	public static final int Error = 102;
	/**取消邀请*/
	public static final int CancelInvite = 103;
	/** 完成邀请 */
	public static final int CompleteInvite = 104;
	/** 失败邀请 */
	public static final int ErrorInvite = 105;
	/** 点赞-取消 */
	public static final int CancelALMS = 106;
	/** 点赞-完成 */
	public static final int CompleteALMS = 107;
	/** 点赞-失败 */
	public static final int ErrorALMS = 108;
}
