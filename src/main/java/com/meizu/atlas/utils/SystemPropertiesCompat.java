/*
 * Reads a system property by calling android.os.SystemProperties.get through reflection, and
 * returns defValue when loading the class or making the call fails.
 */
package com.meizu.atlas.utils;

import android.util.Log;

import org.joor.Reflect;

/**
 * 系统属性
 * 
 */
public class SystemPropertiesCompat {

    /**
     * Loaded on first use and reused afterwards.
     */
    private static Class<?> sClass;

    private static Class<?> getInstance() throws ClassNotFoundException {
        if (sClass == null) {
            sClass = Class.forName("android.os.SystemProperties");
        }
        return sClass;
    }

    private static String getInner(String key, String defValue) throws ClassNotFoundException {
        return Reflect.on(getInstance()).call("get", key, defValue).get();
    }

    public static String get(String key, String defValue) {
        try {
            return getInner(key, defValue);
        } catch (Exception e) {
            // Any failure, including a missing class, is logged here and then falls back to
            // defValue.
            Log.w("getInner", e);
        }
        return defValue;
    }
}
