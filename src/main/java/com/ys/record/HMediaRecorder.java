/*
 * A shared singleton that records microphone audio into a timestamped AMR file and reports start,
 * finish, cancel and prepare errors to one OnRecordListener. Callers set the listener and the
 * output folder, then call start. finish keeps the file and cancel deletes it; both stop the
 * MediaRecorder, release it and null it, so a repeated call does nothing. When the maximum
 * duration is reached, the recording ends through finish, just like a manual stop.
 */
package com.ys.record;

import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.util.Log;

import java.io.File;

public class HMediaRecorder {

	public interface OnRecordListener{
		public void onStart(MediaRecorder mediaRecorder,String recordPath);
		public void onFinish(MediaRecorder mediaRecorder,String recordPath,long intervalTime);
		public void onError(MediaRecorder mediaRecorder);
		public void onCancel(MediaRecorder mediaRecorder,String recordPath,long intervalTime);
	}
	
	private MediaRecorder mediaRecorder = null;
	private long startTime = 0;
	/**
	 * The cap in milliseconds, passed to setMaxDuration on the next start; the default is 7
	 * seconds.
	 */
	private int maxMillisecond = 7*1000;
	private OnRecordListener onRecordListener = null;
	
	public void setOnRecordListener(OnRecordListener onRecordListener) {
		this.onRecordListener = onRecordListener;
	}

	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}

	public void setMaxMillisecond(int maxMillisecond) {
		this.maxMillisecond = maxMillisecond;
	}

	private static HMediaRecorder instance = null;
	private HMediaRecorder(){
		mediaRecorder = null;
	}
	
	public static HMediaRecorder getInstance(){
		if (instance==null) {
			instance = new HMediaRecorder();
		}
		
		return instance;
	}
	
	/**
	 * The listener gets the path before the file is deleted. The recorder is released only after
	 * the callback. Without a recording (never started, or already finished) nothing happens.
	 */
	public void cancel(){
		if (mediaRecorder==null) {
			return;
		}
		stopRecord();
	 	long intervalTime = System.currentTimeMillis() - startTime;
        if (onRecordListener!=null) {
        	onRecordListener.onCancel(mediaRecorder, recordPath, intervalTime);	
		}        
        File file = new File(recordPath);
        if (file.exists()) {
			file.delete();
		}
		releaseRecord();		
	}
	
	/**
	 * The recorder is released after onFinish, so the listener still receives a live
	 * MediaRecorder. Without a recording (never started, or already finished at the time cap)
	 * nothing happens.
	 */
	public void finish(){
		if (mediaRecorder==null) {
			return;
		}
		stopRecord();
	 	// startTime is taken before setup and prepare, so this interval includes setup time. For
	 	// example, start at 1000 ms and finish at 4500 ms gives 3500.
	 	long intervalTime = System.currentTimeMillis() - startTime;
        if (onRecordListener!=null) {
        	onRecordListener.onFinish(mediaRecorder, recordPath, intervalTime);	
		}        
		releaseRecord();		
	}
	
	
	private void stopRecord(){
		// stop() is skipped when nothing is recording; it throws when no audio was recorded yet.
		if (mediaRecorder!=null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "停止录音异常------>"+e.toString());
			}
		}
	}

	 private void releaseRecord() {
	        if(mediaRecorder != null){
	            mediaRecorder.reset();
	            mediaRecorder.release();
	            mediaRecorder = null;
	        }
	}
	 
	private final String TAG = "ZVEZDA";
	private String recordPath = null;
	private String recordFilePath = null;
	public void start(){
		// Releasing first means that calling start again drops a recording in progress without
		// firing onFinish or onCancel, and that recording's file is left in place.
		releaseRecord();
		
		// The file name is a yyyy_MM_dd_HH_mm_ss stamp plus ".amr" inside recordFilePath, so two
		// starts within the same second write to the same name.
		recordPath = recordFilePath + "/" + RecordTools.getTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".amr";
		startTime = System.currentTimeMillis();
        
        mediaRecorder = new MediaRecorder();//创建录音对象
        try {
        	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//从麦克风采集声音数据
        	mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);//设置保存文件格式
	        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置文件的编码：AAC  AMR_NB
	        mediaRecorder.setOutputFile(recordPath);
	        mediaRecorder.setMaxDuration(maxMillisecond);
		} catch (Exception e) {
			Log.e(TAG, "设置录音来源------>"+e.toString());
		}
        
        try {
        	mediaRecorder.prepare();
		} catch (Exception ex) {
			// The listener receives the recorder before releaseRecord releases it and nulls the
			// field.
			if (onRecordListener!=null) {
				onRecordListener.onError(mediaRecorder);
			}
			releaseRecord();
			Log.e(TAG, "录音准备异常------>"+ex.toString());
			return;
		}
        
        mediaRecorder.start();
        if (onRecordListener!=null) {
        	onRecordListener.onStart(mediaRecorder, recordPath);	
		} 
        // The listener is registered after start. When the duration cap is reached it calls
        // finish, which reports onFinish and releases the recorder.
        mediaRecorder.setOnInfoListener(new OnInfoListener() {
			
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					finish();
				}			
			}
		});
	}
	
	/**
	 * MediaRecorder.getMaxAmplitude gives the peak sampled since the previous call. This method
	 * returns 0 when no recorder exists.
	 */
	public int getAmplitude(){
		if (mediaRecorder!=null) {
			return mediaRecorder.getMaxAmplitude();
		}else {
			return 0;
		}
	}
}
