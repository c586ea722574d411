package com.hy.download.helper;

/**下载监听类*/
public interface DownloadListener {
	/**
	 * 下载进度
	 * @param fileInfo
	 */
	public void onDownload(FileInfo fileInfo);
}
