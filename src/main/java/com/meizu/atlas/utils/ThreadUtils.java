package com.meizu.atlas.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void doOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Starts a new thread on every call. Nothing waits on it or catches its exceptions.
     */
    public static void doOnAsyncThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
