/*
 * Connects game record and playback requests to HMediaRecorder, DownLoadRecordThread and a
 * SoundPool, handling every message on the thread whose Looper it was built on. ActionType codes
 * start, stop or delete a recording, or play a local file or a URL. A finished recording comes
 * back as FINISH_RECORD, and each loaded sound is played and followed by a PLAY_FINISH 5 seconds
 * later. Both results are passed to the game on the GL thread through respondRecordAction.
 * playPaths links each SoundPool sample id to the path or URL that the game gets back when
 * playback ends.
 */
package com.ys.record;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ys.record.DownLoadRecordThread.DownLoadRecordListener;
import com.ys.record.HMediaRecorder.OnRecordListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.cpp.ActionType;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class YsRecordHandler extends Handler{

	public final static int START_RECORD = 5;
	public final static int FINISH_RECORD = 7;
	public final static int CANCEL_RECORD = 6;
	public final static int ERROR_RECORD = 8;
	public final static int PLAY_FINISH = 9;
	
	private AppActivity context = null;
	private SoundPool soundPool = null;	
	private String recordFilePath = null;
	
	/**
	 * This is a concurrent map because onComplete writes to it from the download thread while the
	 * handler thread reads it.
	 */
	private Map<Integer, String> playPaths = new ConcurrentHashMap<Integer,String>();
	
	public YsRecordHandler(AppActivity context){
		// Up to 6 sounds can play at once on the music stream.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Each sample is played once as soon as it finishes loading, at full volume, with
				// no loop and normal rate.
				soundPool.play(sampleId, 1, 1, 1, 0, 1);	
				// PLAY_FINISH is always scheduled a fixed 5 seconds after playback starts,
				// whatever the clip's real length.
				postDelayed(new DelayRunnable(sampleId), 5*1000);
			}
		});
		
		this.context = context;
		// This registers the handler's listener on the shared recorder, replacing any earlier one,
		// and recordings go under the MuShi/chat folder.
		HMediaRecorder.getInstance().setOnRecordListener(onRecordListener);
		recordFilePath = RecordTools.getFilePath(context,"MuShi/chat");
		HMediaRecorder.getInstance().setRecordFilePath(recordFilePath);	
	}
	
	private class DelayRunnable implements Runnable{

		private int id = -1;
		
		public DelayRunnable(int id){
			this.id = id;
		}
		
		@Override
		public void run() {
			Log.i("ZVEZDA","DelayRunnable------------------------------->");
			// Drops any still-pending post of this same runnable before reporting.
			removeCallbacks(this);
 			Message msg = obtainMessage();
    		msg.what = PLAY_FINISH;
    		// The value is the file path for local playback and the URL for downloaded playback,
    		// as stored in playPaths.
    		msg.obj = playPaths.get(id);
    		sendMessage(msg);
		}
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// FINISH_RECORD carries JSON with Path and Time and is sent to the game as START_RECORD's answer.
		case FINISH_RECORD:
			final String str = msg.obj.toString();
		    Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.respondRecordAction(ActionType.START_RECORD,str);
				}
			});	
		
			break;
		case ActionType.START_RECORD:
		{
			// Falls back to 7 seconds when obj is not JSON with an integer "len". For example,
			// {"len":15} sets a 15000 ms cap.
			int second = 7;
			try {
				second = new JSONObject(msg.obj.toString()).getInt("len");
			} catch (Exception e) {
				Log.e("ZVEZDA", "获得录音时长异常--------------------->"+e.toString());
			}
			HMediaRecorder.getInstance().setMaxMillisecond(second*1000);
			HMediaRecorder.getInstance().start();
		}
			break;
		case ActionType.DEL_RECORD:
			HMediaRecorder.getInstance().cancel();

			break;
		case ActionType.STOP_RECORD:
			HMediaRecorder.getInstance().finish();

			break;
		case ActionType.PLAY_URL_RECORD:
		{
			String url = msg.obj.toString();
			String downloadPath = recordFilePath+"/"+RecordTools.getFileName(url);
			// A name that resolves outside the record folder, for example through "..", gets the
			// error toast instead of a download.
			if (!isInRecordFolder(new File(downloadPath))) {
				Log.e("ZVEZDA", "下载录音文件路径无效--------------->"+downloadPath);
				downLoadRecordListener.onError();
				break;
			}
			new DownLoadRecordThread(downLoadRecordListener, url, downloadPath).start();
		}
			break;
		// PLAY_FINISH is sent to the game as PLAY_LOC_RECORD's answer.
		case PLAY_FINISH:
			String playStr = msg.obj.toString();
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.respondRecordAction(ActionType.PLAY_LOC_RECORD,playStr);
				}
			});
			break;
		case ActionType.PLAY_LOC_RECORD:
			String path = msg.obj.toString();
			// SoundPool.load is asynchronous: playback starts in onLoadComplete, and here the id
			// is mapped to the local path.
			int id = soundPool.load(path, 1);
			playPaths.put(id, path);
			
			break;
		default:
			break;
		}	
		
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a sibling
	 * folder from matching. For example, with base /a/chat/, the file /a/chatX/f fails startsWith.
	 * An IOException counts as outside.
	 */
	private boolean isInRecordFolder(File file) {
		try {
			String base = new File(recordFilePath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private OnRecordListener onRecordListener = new OnRecordListener() {
		
		@Override
		public void onStart(MediaRecorder mediaRecorder, String recordPath) {
 			Message msg = obtainMessage();
    		msg.what = START_RECORD;
    		msg.obj = recordPath;
    		sendMessage(msg);			
		}
		
		@Override
		public void onFinish(MediaRecorder mediaRecorder, String recordPath,long intervalTime) {
 			Message msg = obtainMessage();
    		msg.what = FINISH_RECORD;
    		// If building the JSON fails, the message carries an empty string.
    		String str = "";
    		try {
    			JSONObject jsonObject = new JSONObject();
    			jsonObject.put("Path", recordPath);
    			jsonObject.put("Time", intervalTime);
    			str = jsonObject.toString();
			} catch (Exception e) {
				Log.e("ZVEZDA", "YsRecordHandler onFinish--------------------->"+e.toString());
			}
    		msg.obj = str;
    		sendMessage(msg);				
		}
		
		@Override
		public void onError(MediaRecorder mediaRecorder) {
			
			// ERROR_RECORD is sent with no data attached.
			sendEmptyMessage(ERROR_RECORD);		
		}
		
		@Override
		public void onCancel(MediaRecorder mediaRecorder, String recordPath,long intervalTime) {
 			// The cancel message carries the same Path and Time JSON as a finish.
 			Message msg = obtainMessage();
    		msg.what = CANCEL_RECORD;
    		String str = "";
    		try {
    			JSONObject jsonObject = new JSONObject();
    			jsonObject.put("Path", recordPath);
    			jsonObject.put("Time", intervalTime);
    			str = jsonObject.toString();
			} catch (Exception e) {
				Log.e("ZVEZDA", "YsRecordHandler onCancel--------------------->"+e.toString());
			}
    		msg.obj = str;
    		sendMessage(msg);				
		}
	};
	
	private DownLoadRecordListener downLoadRecordListener = new DownLoadRecordListener() {
		
		@Override
		public void onError() {
			// Called on the download thread too, so the toast is posted to this handler's thread.
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "下载录音文件失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void onComplete(String filePath,String urlPath) {
			
			// This runs on the download thread, and the id is mapped to the URL so the game gets
			// back the address it asked to play.
			int id = soundPool.load(filePath, 1);
			playPaths.put(id, urlPath);
		}
	}; 
}
