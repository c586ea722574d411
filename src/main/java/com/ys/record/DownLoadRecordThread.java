/*
 * A worker thread that copies the bytes at a URL into a local file over a plain URLConnection. It
 * then hands the file path and URL to its listener, or calls onError on any exception; both
 * callbacks run on this worker thread.
 */
package com.ys.record;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadRecordThread extends Thread{
	

public interface DownLoadRecordListener{
	public void onComplete(String filePath,String urlPath);
	public void onError();	
}
	
private DownLoadRecordListener downLoadRecordListener;
private File file = null;
private String urlPath = null;

public DownLoadRecordThread(DownLoadRecordListener downLoadRecordListener,String urlPath,String filePath){	
	this.downLoadRecordListener = downLoadRecordListener;
	this.urlPath = urlPath;

	file = new File(filePath);
}

@Override
public void run() {
	super.run();
	try {
		URL url = new URL(urlPath);
		URLConnection con = url.openConnection();
		InputStream is = con.getInputStream();
		byte[] bs = new byte[1024];
		int len;
		FileOutputStream fos = new FileOutputStream(file);
		while ((len = is.read(bs)) != -1) {
			fos.write(bs, 0, len);
		}
		fos.close();
		is.close();
		
		// onComplete is called only after both streams are closed, so the file is complete by the
		// time the listener reads it.
		downLoadRecordListener.onComplete(file.getPath(), urlPath);	
	} catch (Exception e) {
		Log.e("ZVEZDA", "下载录音文件失败--------------->"+e.toString());
		downLoadRecordListener.onError();		
	}
	
}
}
