/*
 * Keeps one shared lifecycle-callbacks object whose callbacks all do nothing, and removes it from
 * the application with unregister.
 */
package com.meizu.gamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application's activity lifecycle callbacks that the platform removes again on exit.
 */
public class ActivityStackRecorder implements Application.ActivityLifecycleCallbacks {
	/**
	 * Created lazily under getInstance's lock, so registering and unregistering through
	 * getInstance act on the same object.
	 */
	private static ActivityStackRecorder sInstance;

	public static synchronized ActivityStackRecorder getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityStackRecorder();
		}
		return sInstance;
	}

	/**
	 * Any Context works because it goes through getApplicationContext. The cast requires that
	 * context to be an Application. Callbacks that were never registered are simply not found to
	 * remove.
	 */
	public void unregister(Context context) {
		((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
