package com.hy.download.helper;

/** 下载状态 */
public class DownloadState {
	/**尚未下载*/
	public final static int NO_DOWNLOAD = 100;
	/**等待下载*/
	public final static int WAIT_DOWNLOAD = 101;
	/**正在下载*/
	public final static int DOWNING = 102;
	/**已经下载*/
	public final static int HAVE_DOWNLOAD = 103;
	/**暂停下载*/
	public final static int PAUSE_DOWNLOAD = 104;
}
