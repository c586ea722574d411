/*
 * Downloads a resource zip on a worker thread, unpacks it into the app's private res directory and
 * reports state and progress to native code. The listener runs on the download thread and hands a
 * JSON string to this Handler. handleMessage then reposts it to the GL thread for
 * AppActivity.respondAction.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hy.download.helper.DownloadListener;
import com.hy.download.helper.DownloadRunnable;
import com.hy.download.helper.DownloadState;
import com.hy.download.helper.FileInfo;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

//下载（解压）资源
public class DownLoadResHandler extends Handler {
	private AppActivity app = null;
	/**
	 * Static, so one object is shared by every instance. It is turned into a string before each
	 * send, so a later update cannot change a queued message.
	 */
	private static JSONObject downloadJsonObject = new JSONObject(); 
	
	public DownLoadResHandler(AppActivity app){
		this.app = app;
	}
	
	public void downLoad() {
		FileInfo fileInfo = new FileInfo();
		File resFile = this.app.getDir("res", Context.MODE_PRIVATE);
		if (!resFile.exists()) {
			resFile.mkdirs();
		}
		String resPath = resFile.getPath();
		// The url comes from the mushi.res.url system property, falling back to a built-in
		// default.
		fileInfo.url = System.getProperty("mushi.res.url", "http://192.168.0.121:1234/files/Resources1.zip");
		fileInfo.path = Tools.getFilePath(resPath, fileInfo.url);
		
		Thread thread = new Thread(new DownloadRunnable(this.downloadListener,fileInfo));
		thread.start();
	}
	
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownload(FileInfo fileInfo) {
			try {
				//如果下载完成解压
				if (fileInfo.downloadState == DownloadState.HAVE_DOWNLOAD) {
					File		resZipFile = new File(fileInfo.path);
					File 		resFile = app.getDir("res", Context.MODE_PRIVATE);
					try {
						Tools.upZipFile(resZipFile, resFile.getPath());	//解压到res目录
					} catch (Exception e) {
						Log.e("ZVEZDA", "解压资源失败----------------------->"+e.toString());
						// A failed unzip is reported as paused, and the zip is still deleted
						// below, so the next attempt fetches it again.
						fileInfo.downloadState = DownloadState.PAUSE_DOWNLOAD;	//按暂停回应，删除的包下次重新下载
					}
					resZipFile.delete();
				}
				downloadJsonObject.put("state", fileInfo.downloadState);
				// Progress is startPos over endPos, truncated: 512 of 2048 bytes gives "25%".
				String percent = (int)(((double)fileInfo.startPos/fileInfo.endPos*100))+"%";
				downloadJsonObject.put("percent", percent);
				Message msg =  DownLoadResHandler.this.obtainMessage();
				msg.obj = downloadJsonObject.toString();
				msg.what = ActionType.DOWNLOAD_RES;
				DownLoadResHandler.this.sendMessage(msg);
			} catch (Exception e) {
				Log.e("ZVEZDA", "下载(解压)资源失败----------------------->"+e.toString());
			}
		}
	};
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final String downloadStr = msg.obj.toString();
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.respondAction(ActionType.DOWNLOAD_RES, downloadStr);
			}
		});
	}
}
