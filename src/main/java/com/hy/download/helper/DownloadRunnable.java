/*
 * Downloads one URL into a local file with resume support. It updates the shared FileInfo in place
 * and passes it to a DownloadListener after each chunk and on each state change. It reads the
 * content length first, then requests from the local file's current length with a Range header. It
 * writes through a RandomAccessFile until the stream ends or another thread sets downloadState to
 * PAUSE_DOWNLOAD.
 */
package com.hy.download.helper;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable {
	private final String TAG="ZVEZDA";
	/**文件信息类*/
	private FileInfo fileInfo = null;
	/**下载监听*/
	private DownloadListener downloadListener = null;

	/**
	 * 文件下载构造函数
	 * @param downloadListener 下载监听
	 * @param fileInfo 文件信息
	 */
	public DownloadRunnable(DownloadListener downloadListener, FileInfo fileInfo) {
		this.downloadListener = downloadListener;
		this.fileInfo = fileInfo;
	}

	@Override
	public void run() {
		try {
			this.fileInfo.downloadState = DownloadState.DOWNING;

			URL url = new URL(fileInfo.url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// The first connection only obtains the size; getContentLength gives -1 when the
			// server sends no length.
			fileInfo.endPos = connection.getContentLength();
			connection.disconnect();

			HttpURLConnection connectionNew = (HttpURLConnection) url.openConnection();
			connectionNew.setConnectTimeout(5000);
			connectionNew.setRequestMethod("GET");

			File locFile = new File(fileInfo.path);
			if (locFile.exists()) {
				// Bytes already on disk become the resume offset: 4096 bytes with endPos 10000
				// sends "bytes=4096-10000".
				fileInfo.startPos = locFile.length();
			}
			if (locFile.exists() && fileInfo.startPos == fileInfo.endPos) { // 已下载完成，不再请求
				fileInfo.downloadState = DownloadState.HAVE_DOWNLOAD;
				sendDownloadInfo(fileInfo);
				return;
			}

			connectionNew.setRequestProperty("Range", "bytes=" + fileInfo.startPos + "-" + fileInfo.endPos);
			RandomAccessFile randomAccessFile = new RandomAccessFile(fileInfo.path, "rwd");
			randomAccessFile.seek(fileInfo.startPos);
			
			InputStream is = connectionNew.getInputStream();
			int length = -1;
			byte[] buffer = new byte[2048];
			// downloadState is volatile, so a pause set from another thread stops the loop after
			// the current chunk of at most 2048 bytes.
			while (((length = is.read(buffer)) != -1)  && fileInfo.downloadState != DownloadState.PAUSE_DOWNLOAD) {
				randomAccessFile.write(buffer, 0, length);
				fileInfo.startPos += length;
				sendDownloadInfo(fileInfo);
			}
			is.close();
			randomAccessFile.close();
			connectionNew.disconnect();

			// If the loop stopped early, no final notice is sent, and the state stays DOWNING or
			// PAUSE_DOWNLOAD.
			if (fileInfo.startPos == fileInfo.endPos) { // 下载完成
				fileInfo.downloadState = DownloadState.HAVE_DOWNLOAD;
				sendDownloadInfo(fileInfo);
			}

		} catch (Exception e) {
			// Every failure, from a malformed URL to an I/O error, is reported as a pause, so a
			// later run resumes from the bytes already written.
			fileInfo.downloadState = DownloadState.PAUSE_DOWNLOAD;
			sendDownloadInfo(fileInfo);
			
			Log.e(TAG, "------------->下载失败"+e.toString());
		}
	}
	
	/**
	 * 发送下载消息
	 */
    private void sendDownloadInfo(FileInfo fileInfo) {
        if(downloadListener!=null)
        	downloadListener.onDownload(fileInfo);
    }
}
