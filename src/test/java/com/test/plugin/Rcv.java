package com.test.plugin;

import android.content.Context;
import android.content.Intent;

/** The plugin's receiver: the JVM loads it through the plugin loader's parent. */
public class Rcv extends android.content.BroadcastReceiver {
    /**
     * Static so the count can be read without the instance the framework creates. Each onReceive
     * adds one.
     */
    public static int sCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        sCount++;
    }
}
