package com.meizu.gamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Follows the game's activity stack through the application's lifecycle callbacks, from
 * register until unregister.
 */
public class ActivityStackRecorder implements Application.ActivityLifecycleCallbacks {
	private static ActivityStackRecorder sInstance;
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityStackRecorder getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityStackRecorder();
		}
		return sInstance;
	}

	public void register(Context context) {
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
	}

	public void unregister(Context context) {
		((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
		synchronized (mActivities) {
			mActivities.clear();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		synchronized (mActivities) {
			mActivities.add(activity);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		synchronized (mActivities) {
			mActivities.remove(activity);
		}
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
