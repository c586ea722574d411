/*
 * Makes sure the game service package is installed and current before control returns to the
 * caller through a listener. On start, an installed service may be offered an upgrade built from
 * an APK bundled in this app's assets. That offer is limited per asset version by a stored decline
 * counter and a one-day gap. A missing service gets an install prompt that copies the bundled APK,
 * or else downloads one, and installs it off the UI thread. A static flag remembers that the
 * service was seen before, so a later start that finds it gone first polls for it to reappear. The
 * asset name is found once, in the constructor, and reused by later steps, and results reach the
 * caller through notifyListener on the main thread.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkInstallHelper {
	public static final String SDK_PACKAGE_NAME = "com.meizu.gamecenter.service";
	private static final String TAG = "AppInstaller";
	Activity mActivity;
	Object mExtra;
	SdkInstallHelper.InstallListener mListener;
	Handler mUiHandler;
	String mAssetFileName = "";
	/**
	 * Shared across instances. It is set when a start finds the service installed and cleared by
	 * InstallCheckTask when polling ends without finding it. While it is set, a start that finds
	 * the service absent polls instead of prompting.
	 */
	static boolean mExistGameService = false;

	/**
	 * Receives the outcome on the main thread, together with the activity and the extra passed to
	 * the constructor. True also covers the cases where no upgrade was offered or the user
	 * declined one.
	 */
	interface InstallListener {
		void onInstallResult(Activity activity, Object extra, boolean success);
	}

	public SdkInstallHelper(final Activity activity, Object extra, final InstallListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		this.mExtra = extra;
		// Bound to the activity's main looper so that runnables posted from worker threads run on
		// the UI thread.
		this.mUiHandler = new Handler(this.mActivity.getMainLooper());
		// Scans the APK zip synchronously on the constructing thread; the result is null when no
		// bundled service APK exists.
		this.mAssetFileName = findAssetApk();
	}

	public final void startInstall() {
		if (!isGameServiceInstalled(mActivity)) {
			// The service was seen installed earlier in this process, so its absence is polled for
			// rather than prompted at once.
			if (this.mExistGameService) {
				new InstallCheckTask(this).execute(new Void[0]);
			} else {
				promptInstall(this.mAssetFileName);
			}
		} else {
			mExistGameService = true;
			String assetFileName = this.mAssetFileName;
			boolean upgradeStarted = false;
			// Single-pass loop: break serves as an early exit, and upgradeStarted records whether
			// the async step now owns the listener call.
			do {
				if (!isAssetVersionNewer(assetFileName)) {
					break;
				}

				// The counter is stored per asset version. Each decline raises it by one and
				// accepting sets it to 4, so once it reaches 3 this asset version is no longer
				// offered.
				int checkout = getCheckout(getAssetVersion());
				Log.e(SdkInstallHelper.class.getSimpleName(), "checkout=" + checkout);
				boolean isTimeOverOneDay = false;
				if (checkout < 3) {
					long lastCheckedTime = PreferenceManager.getDefaultSharedPreferences(mActivity).getLong(getAssetVersion() + "_last_check_version_time", 0L);
					// 24*3600*1000 = 86,400,000 ms. The stored time defaults to 0, so the first
					// check for an asset version always counts as over a day. Math.abs also counts
					// a stored time more than a day in the future as elapsed.
					if (Math.abs(lastCheckedTime - System.currentTimeMillis()) > 24*3600*1000) {
						isTimeOverOneDay = true;
					}
					Log.e(SdkInstallHelper.class.getSimpleName(), "isTimeOverOneDay=" + isTimeOverOneDay);
				}
				if (isTimeOverOneDay) {
					// getPackageArchiveInfo in promptUpgrade reads a file path, so the asset is
					// first copied out on a worker thread. onPostExecute then runs on the UI
					// thread, where the dialog can be shown.
					new AsyncTask() {
						protected Object doInBackground(Object[] params) {
							String apkPath = null;
							// 安装包只放在应用私有目录，别的应用无法替换
							String cacheDir = "/data/data/" + mActivity.getPackageName() + "/InstallCache/";

							if (!TextUtils.isEmpty(assetFileName)) {
								String cacheApk = assetFileName;
								if (cacheApk != null) {
									// Keeps only the last path segment, so a nested asset path
									// still lands directly in the cache directory.
									cacheApk = new File(cacheApk).getName();
								}

								String cachePath = cacheDir + cacheApk;
								if (copyAssetTo(assetFileName, cachePath)) {
									apkPath = cachePath;
								}
							}

							return apkPath;
						}

						protected void onPostExecute(Object result) {
							String apkPath = (String) result;
							super.onPostExecute(apkPath);
							// A finishing activity returns here without notifying the listener.
							if (mActivity != null && mActivity.isFinishing()) {
								return;
							}

							// Falls back to success when the copy failed or the bundled
							// versionCode is not above the installed one, since no dialog appears
							// in either case.
							if (!promptUpgrade(apkPath)) {
								notifyListener(true);
							}

						}
					}.execute(new String[] { assetFileName });
					upgradeStarted = true;
				}

				break;
			} while (true);

			// When there is no async upgrade step (the asset is not newer, the offers are used up,
			// or a check happened within a day), the caller proceeds at once.
			if (!upgradeStarted) {
				this.notifyListener(true);
			}
		}
	}

	/**
	 * Strips the "MzGameCenterService_" prefix and the ".apk" suffix from the bundled asset name.
	 */
	final String getAssetVersion() {
		// For MzGameCenterService_2.3.1.apk, index 20 starts after the underscore and the end cut
		// drops .apk, leaving 2.3.1. A null name or one shorter than 24 characters makes this
		// throw.
		return mAssetFileName.substring(20,mAssetFileName.length() - 4);
	}

	private int getCheckout(String assetVersion) {
		return PreferenceManager.getDefaultSharedPreferences(mActivity).getInt(assetVersion + "_checkout",0);
	}

	/**
	 * Compares the asset's version string with the installed package's versionName, one dotted
	 * part at a time. Returns true when the asset is equal or higher, and false for an empty name,
	 * a missing package, or a non-numeric part that Integer.parseInt rejects.
	 */
	private boolean isAssetVersionNewer(String assetFileName) {
		if (TextUtils.isEmpty(assetFileName)) {
			return false;
		}
		boolean newer = false;
		try {
			String assetVersion = getAssetVersion();
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(SDK_PACKAGE_NAME, 0);
			String installedVersion = packageInfo.versionName;

			int assetNumbers = 0;
			int installedNumbers = 0;
			String[] assetVersionArray = assetVersion.split("\\.");
			String[] installedVersionArray = installedVersion.split("\\.");

			// compares part by part up to the first that differs, a missing part counting as 0
			for (int i = 0; i < Math.max(assetVersionArray.length, installedVersionArray.length) && assetNumbers == installedNumbers; i++) {
				assetNumbers = i < assetVersionArray.length ? Integer.parseInt(assetVersionArray[i]) : 0;
				installedNumbers = i < installedVersionArray.length ? Integer.parseInt(installedVersionArray[i]) : 0;
			}

			// Example: asset 2.3.1 against installed 2.3 gives 2=2, then 3=3, then 1 against the
			// padded 0, so the loop stops with a difference of 1. Asset 2.3 against 2.3 ends with
			// a difference of 0, which also counts as newer here.
			if(assetNumbers - installedNumbers >= 0){
				newer = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, e);
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		return newer;
	}

	/**
	 * Returns true only when a dialog was shown, because the dialog's handlers then own the
	 * listener call. The decision uses versionCode from the copied archive rather than the
	 * versionName compared earlier, so an equal versionCode yields false.
	 */
	final boolean promptUpgrade(final String apkPath) {
		boolean prompted = false;
		if (!TextUtils.isEmpty(apkPath)) {
			try {
				PackageManager pm = mActivity.getPackageManager();
				PackageInfo curPi = pm.getPackageInfo(SDK_PACKAGE_NAME, 0);
				if (curPi != null) {
					PackageInfo newPi = mActivity.getPackageManager().getPackageArchiveInfo(apkPath, 0);
					if (newPi != null && newPi.versionCode > curPi.versionCode) {
						String oldVersion = curPi.versionName;
						String newVersion = newPi.versionName;

						WidgetHelper.createDualButtonDialog(
								mActivity,
								"升级魅族游戏框架",
								"游戏已支持最新游戏框架啦，升级将给你带来更好的体验，是否安装新版本？",
								"安装",
								"取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Installing is only allowed on API 17 and up. Older
										// devices get a notice, and the offer is still recorded as
										// accepted.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													// Runs on a plain thread so that install stays off
													// the UI thread. The listener gets true whatever
													// install returns, and the counter is then set to 4,
													// so this asset version is never offered again.
													AppInstaller appInstaller = new AppInstaller(mActivity, apkPath, mUiHandler);
													appInstaller.install();
													notifyListener(true);
													PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
															putLong(getAssetVersion() + "_last_check_version_time", System.currentTimeMillis()
															).commit();
													PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
															putInt(getAssetVersion() + "_checkout", 4).commit();
												}
											}).start();
										} else {
											new AlertDialog.Builder(mActivity)
													.setTitle("魅族游戏框架安装")
													.setMessage("框架不支持4.2以下机器")
													.setCancelable(false)
													.setNeutralButton("确定", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															notifyListener(true);
														}
													})
													.show();

											// Recorded right after the notice is shown, before the
											// user presses its button.
											PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
													putLong(getAssetVersion() + "_last_check_version_time", System.currentTimeMillis()
													).commit();
											PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
													putInt(getAssetVersion() + "_checkout", 4).commit();
										}
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Decline stamps the time, so the next offer waits a day,
										// and raises the counter toward the limit of 3.
										PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
												putLong(getAssetVersion() + "_last_check_version_time", System.currentTimeMillis()
												).commit();
										int checkout = getCheckout(getAssetVersion());
										PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
												putInt(getAssetVersion() + "_checkout", checkout + 1).commit();
										notifyListener(true);

									}
								},
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										// Dismissing the dialog counts the same as pressing
										// cancel.
										PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
												putLong(getAssetVersion() + "_last_check_version_time", System.currentTimeMillis()
												).commit();
										int checkout = getCheckout(getAssetVersion());
										PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
												putInt(getAssetVersion() + "_checkout", checkout + 1).commit();
										notifyListener(true);

									}
								}

						);
						prompted = true;
					}
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}

		return prompted;
	}

	/**
	 * True when the package manager knows the service package; a failed lookup means it is not
	 * installed. Called from the UI thread and from the polling task.
	 */
	public static boolean isGameServiceInstalled(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(SDK_PACKAGE_NAME, 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}

	/**
	 * Reads this app's own installed APK as a zip and returns the first entry under
	 * assets/MzGameCenterService_ that ends in .apk. The 7-character assets/ prefix is removed so
	 * the result can be passed to AssetManager.open. Returns null if nothing matches or the zip
	 * cannot be read.
	 */
	private String findAssetApk() {
		long startTime = System.currentTimeMillis();
		String assetFileName = null;

		try {
			String apkPath = mActivity.getApplicationInfo().sourceDir;
			ZipFile zipFile = new ZipFile(apkPath);

			Enumeration e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry item = (ZipEntry) e.nextElement();
				if (item.getName().startsWith("assets")) {
					String itemName = item.getName();
					if (itemName.endsWith(".apk") && itemName.startsWith("assets/MzGameCenterService_")) {
						assetFileName = itemName.substring(7);
						break;
					}
				}
			}
			zipFile.close();

			Log.d(TAG, "findAssetApk cost time=" + (System.currentTimeMillis() - startTime));
		} catch (IOException e) {
			Log.w(TAG, e);
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		return assetFileName;
	}

	/**
	 * Streams the asset into the target path in 1 KB chunks, creating parent directories and
	 * overwriting any existing file. Returns true only when the end of the asset was reached, and
	 * false on any IOException.
	 */
	final boolean copyAssetTo(String assetFileName, String cacheApk) {
		boolean copied = false;
		try {
			InputStream ins = mActivity.getAssets().open(assetFileName);
			File cacheFile = new File(cacheApk);
			File parentFile = cacheFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}

			OutputStream os = new FileOutputStream(cacheFile);
			byte[] buffer = new byte[1024];
			int count = 0;

			while (true) {
				count = ins.read(buffer);
				// read returns -1 at end of stream; a count of 0 is treated as the end too.
				if (count <= 0) {
					ins.close();
					os.close();
					copied = true;
					break;
				}

				os.write(buffer, 0, count);
			}
		} catch (IOException e) {
			Log.w(TAG, e);
		}

		return copied;
	}

	/**
	 * The message asks to install when an asset APK is bundled and to download otherwise. Either
	 * way, confirming starts DownloadInstallTask, which tries the asset first. Every choice other
	 * than confirming on API 17+ reports false.
	 */
	final void promptInstall(final String assetFileName) {
		String message = null;
		if (!TextUtils.isEmpty(assetFileName)) {
			message = "需要安装魅族游戏框架才能继续，是否安装？";
		} else {
			message = "需要下载并安装魅族游戏框架才能继续，是否下载？";
		}

		WidgetHelper.createDualButtonDialog(
				mActivity,
				"魅族游戏框架安装",
				message,
				"确定",
				"取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							ProgressDialog waitDlg = WidgetHelper.createProgressDialog(mActivity, "请稍等");
							new DownloadInstallTask(assetFileName, waitDlg).execute(new Void[0]);
						} else {
							new AlertDialog.Builder(mActivity)
									.setTitle("魅族游戏框架安装")
									.setMessage("框架不支持4.2以下机器")
									.setCancelable(false)
									.setNeutralButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											notifyListener(false);
										}
									})
									.show();
						}
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						notifyListener(false);
					}
				},
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						notifyListener(false);
					}
				}
		);
	}

	/**
	 * Posts rather than calling directly, because it is reached from AsyncTask workers and plain
	 * threads; the listener therefore always runs on the main looper.
	 */
	private void notifyListener(final boolean result) {
		postToUi(new Runnable() {
			public void run() {
				SdkInstallHelper.this.mListener.onInstallResult(mActivity, SdkInstallHelper.this.mExtra, result);
			}
		});
	}

	private void postToUi(Runnable runnable) {
		this.mUiHandler.post(runnable);
	}

	/**
	 * Inner task that tries the bundled APK, then a network download, installs whichever succeeded
	 * and reports the result. Canceling the wait dialog sets mCanceled and stops a download in
	 * progress.
	 */
	class DownloadInstallTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog mWaitDialog;
		boolean mCanceled;
		SdkDownloadManager mDownloadManager;
		private String mAssetFilePath;
		/**
		 * Same object as the enclosing instance.
		 */
		final SdkInstallHelper helper;

		protected DownloadInstallTask(String assetFilePath, ProgressDialog waitDlg) {
			super();
			this.mCanceled = false;
			this.helper = SdkInstallHelper.this;
			this.mAssetFilePath = assetFilePath;
			this.mWaitDialog = waitDlg;
			this.mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					DownloadInstallTask.this.mCanceled = true;
					if (mDownloadManager != null) {
						mDownloadManager.cancel();
					}
				}
			});
		}

		protected Void doInBackground(Void[] params) {
			// Shows the wait dialog through the UI handler, since doInBackground runs on a worker
			// thread.
			helper.postToUi(new Runnable() {
				public void run() {
					mWaitDialog.show();
				}
			});
			boolean assetCopied = false;
			// 安装包只放在应用私有目录，别的应用无法替换
			String cacheDir = "/data/data/" + helper.mActivity.getPackageName() + "/InstallCache/";

			if (!TextUtils.isEmpty(mAssetFilePath)) {
				String cacheApk = mAssetFilePath;
				if (cacheApk != null) {
					cacheApk = (new File(cacheApk)).getName();
				}
				cacheApk = cacheDir + cacheApk;
				if(helper.copyAssetTo(mAssetFilePath, cacheApk)) {
					// A cancel during the copy skips the install and reports false.
					if (!mCanceled) {
						AppInstaller appInstaller = new AppInstaller(helper.mActivity, cacheApk, helper.mUiHandler);
						helper.notifyListener(appInstaller.install());
						assetCopied = true;
					} else {
						helper.notifyListener(false);
						// Set to true even when canceled, so the download fallback is skipped.
						assetCopied = true;
					}
				} else {
					assetCopied = false;
				}
			}

			if(!assetCopied) {
				// The downloaded file is named after the package and stored in the same private
				// cache directory.
				String downloadApk = cacheDir + SDK_PACKAGE_NAME;
				File downloadFile = new File(cacheDir);
				boolean downloadPathExist = true;
				if (!downloadFile.exists() && !downloadFile.mkdirs()) {
					downloadPathExist = false;
					helper.postToUi(new Runnable() {
						public void run() {
							WidgetHelper.createDualButtonDialog(
									helper.mActivity,
									"魅族游戏框架安装失败",
									"下载路径创建失败",
									"确定",
									null,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											helper.notifyListener(false);
										}
									},
									null,
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											helper.notifyListener(false);
										}
									}
							);
						}
					});
				}

				// Nothing more happens on this failure; the error dialog posted above reports
				// false when it is closed.
				if(!downloadPathExist) {
				} else {

					boolean isOnline = false;
					ConnectivityManager connectivityManager = (ConnectivityManager) helper.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager != null) {
						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
						if (networkInfo != null && networkInfo.isConnected()) {
							isOnline = true;
						}
					}
					if(!isOnline) {
						helper.postToUi(new Runnable() {
							public void run() {
								WidgetHelper.createDualButtonDialog(
										helper.mActivity,
										"魅族游戏框架安装失败",
										"当前无可用网络",
										"确定",
										null,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												helper.notifyListener(false);
											}
										},
										null,
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												helper.notifyListener(false);
											}
										}
								);
							}
						});
					} else {
						this.mDownloadManager = new SdkDownloadManager(helper.mActivity, downloadApk);
						final String errorMsg = this.mDownloadManager.downloadUpdate();
						// mCanceled is checked after downloadUpdate returns, so a canceled
						// download reports false instead of installing or showing an error.
						if (!this.mCanceled) {
							if (errorMsg == null) {
								AppInstaller appInstaller = new AppInstaller(helper.mActivity, downloadApk, helper.mUiHandler);
								boolean result = appInstaller.install();
								helper.notifyListener(result);
							} else {
								helper.postToUi(new Runnable() {
									public void run() {
										WidgetHelper.createDualButtonDialog(
												helper.mActivity,
												"魅族游戏框架安装失败",
												errorMsg,
												"确定",
												null,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														helper.notifyListener(false);
													}
												},
												null,
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
														helper.notifyListener(false);
													}
												}
										);
									}
								});
							}
						} else {
							helper.notifyListener(false);
						}
					}

				}

			}
			// Dismissed at the end of every path, including the error paths whose dialogs were
			// posted just before.
			helper.postToUi(new Runnable() {
				public void run() {
					mWaitDialog.dismiss();
				}
			});
			return null;
		}

	}

	/**
	 * Static nested task that waits for the service after a start found it missing. Its
	 * constructor shows the wait dialog immediately, so the task is created on the UI thread.
	 */
	static class InstallCheckTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mWaitDialog;
		boolean mCanceled;
		final SdkInstallHelper helper;

		protected Void doInBackground(Void[] params) {
			return this.waitForService();

		}

		/**
		 * Runs only if the task was not cancelled. Canceling the dialog has already reported
		 * false, and cancel(true) makes AsyncTask call onCancelled instead of this method. A
		 * service still missing after polling clears the static flag and falls back to the install
		 * prompt.
		 */
		protected void onPostExecute(Void result) {
			mWaitDialog.dismiss();
			if (!mCanceled) {
				if (isGameServiceInstalled(helper.mActivity)) {
					helper.notifyListener(true);
				} else {
					mExistGameService = false;
					helper.promptInstall(helper.mAssetFileName);
				}
			}
		}

		protected InstallCheckTask(SdkInstallHelper helper) {
			super();
			this.mCanceled = false;
			this.helper = helper;
			this.mCanceled = false;
			this.mWaitDialog = WidgetHelper.createProgressDialog(helper.mActivity, "请稍等");
			this.mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					InstallCheckTask.this.mCanceled = true;
					// Reports false at once; cancel(true) also interrupts the sleeping poll.
					InstallCheckTask.this.helper.notifyListener(false);
					InstallCheckTask.this.cancel(true);
				}
			});
			this.mWaitDialog.show();
		}

		// polls for up to ten seconds until the game service shows up or the dialog is canceled
		private Void waitForService() {

			// Each pass sleeps a full second before checking, so the earliest exit comes after one
			// second. An interrupt is logged and the check still runs, which lets mCanceled end
			// the loop.
			for (int i = 0; i < 10; ++i) {
				Log.w(TAG, "wait install g s...: " + i);

				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				}

				if ((mCanceled) || (isGameServiceInstalled(helper.mActivity)))
					break;
			}
			return null;
		}
	}


}
