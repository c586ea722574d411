/*
 * Reaches into android.app.ActivityThread by reflection, so the app can read or replace its
 * instrumentation, package manager and package info, and the callback of the main handler. A
 * lazily created singleton caches the real ActivityThread. Each instance method fetches it through
 * the synchronized getRealActivityThread. That method first asks currentActivityThread on the
 * calling thread, and if that gives null, repeats the query on the main thread with a bounded
 * wait.
 */
package com.meizu.atlas.app;

import android.app.Instrumentation;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.joor.Reflect;
import com.meizu.atlas.utils.ThreadUtils;

public class ActivityThreadCompat {
    private static final String ACTIVITY_THREAD_CLASS_NAME = "android.app.ActivityThread";
    static ActivityThreadCompat sInstance;
    /**
     * Stays null until a lookup succeeds, and is looked up again on each call while it remains
     * null.
     */
    Object mRealActivityThread;
    
    private ActivityThreadCompat() {
    }
    
    /**
     * Creates the singleton with a double check, then tries to fill mRealActivityThread. The
     * returned wrapper can still hold null if every lookup failed.
     */
    public static ActivityThreadCompat currentActivityThread() {
        if (sInstance == null) {
            synchronized (ActivityThreadCompat.class) {
                if (sInstance == null) {
                    sInstance = new ActivityThreadCompat();
                }
            }
        }
        if (sInstance.mRealActivityThread == null) {
            getRealActivityThread();
        }
        return sInstance;
    }
    
    /**
     * Synchronizes on the class, the same monitor the creation block uses, so only one lookup runs
     * at a time. sInstance must already exist, as currentActivityThread ensures, because the
     * locked path dereferences it.
     */
    public static synchronized Object getRealActivityThread() {
        return getRealActivityThreadLocked();
    }
    
    private static Object getRealActivityThreadLocked() {
        if (sInstance.mRealActivityThread != null) {
            return sInstance.mRealActivityThread;
        }
        if ((sInstance.mRealActivityThread = Reflect.on(
                ACTIVITY_THREAD_CLASS_NAME).call(
                "currentActivityThread").get()) != null) {
            return sInstance.mRealActivityThread;
        }
        final Object lock = new Object();
        // Retry on the main thread, then wait up to 3 seconds for the result
        ThreadUtils.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sInstance.mRealActivityThread = Reflect.on(
                            ACTIVITY_THREAD_CLASS_NAME).call(
                            "currentActivityThread").get();
                } catch (Exception e) {
                    Log.w("getRealThreadLocked", e);
                } finally {
                    // Notifying in finally wakes the waiting caller even when the reflective call
                    // threw.
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        });
        // A caller already on the main thread returns at once rather than hold the thread the
        // posted task may need, so the result can still be null here.
        if (sInstance.mRealActivityThread != null
                || Looper.getMainLooper() == Looper.myLooper()) {
            return sInstance.mRealActivityThread;
        }
        synchronized (lock) {
            try {
                // Bounded wait: after 3000 ms the result may still be null. A lookup that found
                // the thread before this lock was taken has nothing left to wait for.
                if (sInstance.mRealActivityThread == null) {
                    lock.wait(3000);
                }
            } catch (InterruptedException e) {
            }
        }
        return sInstance.mRealActivityThread;
    }
    
    public static Object getPackageManager() {
        try {
            return Reflect.on(ACTIVITY_THREAD_CLASS_NAME).call(
                    "getPackageManager").get();
        } catch (Exception e) {
            // jOOR reports reflection failures as runtime exceptions. Only this method and the
            // main-thread retry catch them, and this one returns null.
            Log.w("getPackageManager", e);
        }
        return null;
    }
    
    public static void setPackageManager(Object packageManager) {
        Reflect.on(ACTIVITY_THREAD_CLASS_NAME).set("sPackageManager",
                packageManager);
    }
    
    public Handler getH() {
        return Reflect.on(getRealActivityThread()).get("mH");
    }
    
    /**
     * A Handler consults mCallback before its own handleMessage, so the installed object sees the
     * main thread's messages first.
     */
    public void setHCallback(HCallBack callBack) {
        Reflect.on(getH()).set("mCallback", callBack);
    }
    
    public Object getPackageInfoNoCheck(ApplicationInfo applicationInfo,
            Object compatInfo) {
        // From Honeycomb (API 11) on, the hidden method also takes a compatibility-info argument;
        // older releases take only the ApplicationInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Reflect
                    .on(getRealActivityThread())
                    .call("getPackageInfoNoCheck", applicationInfo,
                            compatInfo).get();
        }
        return Reflect.on(getRealActivityThread())
                .call("getPackageInfoNoCheck", applicationInfo).get();
    }
    
    public Instrumentation getInstrumentation() {
        return Reflect.on(getRealActivityThread())
                .call("getInstrumentation").get();
    }
    
    public void setInstrumentation(Instrumentation instrumentation) {
        Reflect.on(getRealActivityThread()).set("mInstrumentation",
                instrumentation);
    }
    
    public static Class activityThreadClass() {
        return Reflect.on(ACTIVITY_THREAD_CLASS_NAME).get();
    }
}
