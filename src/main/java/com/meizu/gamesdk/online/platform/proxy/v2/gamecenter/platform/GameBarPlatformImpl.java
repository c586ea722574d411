/*
 * Drives the game bar service for one activity: lifecycle and show or hide calls are queued as
 * tasks on a private handler thread, and each task fetches the bound service and sends it the
 * app's package name. The service calls back through mResponse, either to exit the game, to start
 * an activity, or to take a snapshot on the UI thread while the calling thread waits. destroy
 * unbinds, clears the activity so queued tasks become no-ops, and lets the task thread finish.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import com.meizu.gamebar.IMzGameBarResponse;
import com.meizu.gamebar.IMzGameBarService;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.sdk.ServiceBindHelper;
import com.meizu.gamesdk.utils.SnapshotHelper;
import com.meizu.gamesdk.utils.ThreadHelper;

public class GameBarPlatformImpl {
	private static final String TAG = "GameBarPlatformImpl";

	Activity mActivity;
	ServiceBindHelper mServiceBinder;
	Handler mUiHandler;
	private int mInitPos = 0;

	private Handler mTaskHandler;
	private HandlerThread mTaskThread;
	private boolean mHasGameBarService = true;

	IMzGameBarResponse mResponse = new IMzGameBarResponse.Stub() {

		@Override
		public void onStartIntent(Bundle bundle) {
			// An event type of 1 ends the game by finishing the activity and killing this process;
			// any other value is a request to start the supplied intent.
			int eventType = bundle.getInt("key_exit_game");
			if (eventType == 1) {
				ThreadHelper.post(new Runnable() {

					@Override
					public void run() {
						mActivity.finish();
						Process.killProcess(Process.myPid());
					}
				});
			} else {
				// 启动Activity
				try {
					Intent intent = bundle
							.getParcelable("intentBackgroud");

					// The intent is told whether this activity's window is fullscreen; a missing
					// intent or a failed start is only logged.
					boolean fullscreen = (mActivity.getWindow()
							.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
					if (fullscreen) {
						intent.putExtra("bFullScreen", true);
					} else {
						intent.putExtra("bFullScreen", false);
					}

					mActivity.startActivity(intent);
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		}

		@Override
		public void onTakeSnapshot() {

			// A snapshot flag of 0 disables snapshots, and the callback returns at once.
			if (SnapshotHelper.getSnapshotFlag(mActivity) == 0) {
				return;
			}
			// Block until the snapshot has been taken on the UI thread
			synchronized (mTakeSnapshotLock) {
				mUiHandler.post(new Runnable() {

					@Override
					public void run() {
						SnapshotHelper.takeSnapshot(mActivity);
						synchronized (mTakeSnapshotLock) {
							mTakeSnapshotLock.notify();
						}
					}
				});

				try {
					mTakeSnapshotLock.wait();
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				}
			}
		}
	};
	/**
	 * Used only by the snapshot handshake; mResponse reads it only when called, after construction
	 * has finished.
	 */
	Object mTakeSnapshotLock = new Object();

	public GameBarPlatformImpl(Activity activity, int initPos) {

		mActivity = activity;
		mInitPos = initPos;
		mUiHandler = new Handler(Looper.getMainLooper());
		ServiceBindHelper.ServiceConnectCallBack callback = new ServiceBindHelper.ServiceConnectCallBack() {

			@Override
			public void onServiceDisconnect() {
			}

			@Override
			public void onServiceConnected() {
			}
		};
		mServiceBinder = new ServiceBindHelper(mActivity, callback,
				"com.meizu.gamecenter.gamebar.service",
				"com.meizu.gamecenter.service", mActivity.getApplication()
						.getPackageName());
		// Each instance owns one task thread, so queued service calls run one at a time in the
		// order they were posted.
		mTaskThread = new HandlerThread("GameBarPlatformThread");
		mTaskThread.start();
		mTaskHandler = new Handler(mTaskThread.getLooper());
	}

	public final void initGameBar() {
		// A failed bind is only logged; the init task is still queued and does nothing if
		// getService returns null.
		if (!mServiceBinder.bindService()) {
			Log.e(TAG, "cant bind gb service!");
		}

		final int gamebarInitPos = mInitPos;
		postTask(new Runnable() {
			@Override
			public void run() {
				IMzGameBarService server = (IMzGameBarService) mServiceBinder
						.getService();
				if (server != null) {
					try {
						// A null activity means destroy has already run, so the task stops.
						if (mActivity == null) {
							return;
						}
						Bundle options = new Bundle();
						options.putString("packageName", mActivity
								.getApplication().getPackageName());
						options.putInt("gamebar_gravity", gamebarInitPos);
						server.init(options);
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
		});
	}

	public final void destroy() {
		mServiceBinder.unbindService();
		// Queued tasks check for this null to stop after destroy. The binding is released first,
		// and the task thread ends once the queued tasks have run.
		mActivity = null;
		// quitSafely lets tasks already queued run first, and those see the null activity; tasks
		// posted after it are dropped by the handler.
		mTaskThread.quitSafely();
	}

	public final void resume() {
		postTask(new Runnable() {
			@Override
			public void run() {
				IMzGameBarService server = (IMzGameBarService) mServiceBinder
						.getService();
				if (server != null) {
					try {
						if (mActivity == null)
							return;
						Bundle options = new Bundle();
						options.putString("packageName", mActivity
								.getApplication().getPackageName());
						// mResponse is handed to the service only here, on resume, so callbacks
						// can reach this instance only after a resume.
						server.onResume(options, mResponse);
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
		});
	}

	public final void pause() {
		postTask(new Runnable() {
			@Override
			public void run() {
				IMzGameBarService server = (IMzGameBarService) mServiceBinder
						.getService();
				if (server != null) {
					try {
						if (mActivity == null)
							return;
						Bundle options = new Bundle();
						options.putString("packageName", mActivity
								.getApplication().getPackageName());
						server.onPause(options);
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
		});
	}

	public final void showBar() {
		postTask(new Runnable() {
			@Override
			public void run() {
				IMzGameBarService server = (IMzGameBarService) mServiceBinder
						.getService();
				if (server != null) {
					try {
						if (mActivity == null)
							return;
						Bundle options = new Bundle();
						options.putString("packageName", mActivity
								.getApplication().getPackageName());
						server.showGameBar(options);
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
		});
	}

	public final void hideBar() {
		postTask(new Runnable() {
			@Override
			public void run() {
				IMzGameBarService server = (IMzGameBarService) mServiceBinder
						.getService();
				if (server != null) {
					try {
						if (mActivity == null)
							return;
						Bundle options = new Bundle();
						options.putString("packageName", mActivity
								.getApplication().getPackageName());
						server.hideGameBar(options);
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
		});
	}

	private void postTask(Runnable r) {
		if (mHasGameBarService) {
			mTaskHandler.post(r);
		}
	}

}
