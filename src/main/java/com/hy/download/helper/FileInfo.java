package com.hy.download.helper;

/**文件信息类*/
public class FileInfo {
	/**文件下载起始地址*/
	public long startPos = 0;
	/**文件下载结束地址*/
	public long endPos = 0;
	/**文件下载状态-默认未下载*/
	public volatile int downloadState = DownloadState.NO_DOWNLOAD;
	/**本地存储路径*/
	public String path;
	/**文件在WEB上的路径*/
	public String url;
}
