/*
 * Holds a framework LoadedApk object and, through jOOR reflection, replaces its mClassLoader field
 * with the loader passed to setClassLoader.
 */
package com.meizu.atlas.hook;

import org.joor.Reflect;

/**
 * Changes fields of a framework LoadedApk.
 */
public class PackageInfoHacker {
    private final Object mLoadedApk;

    public PackageInfoHacker(Object loadedApk) {
        mLoadedApk = loadedApk;
    }

    public void setClassLoader(ClassLoader classLoader) {
        Reflect.on(mLoadedApk).set("mClassLoader", classLoader);
    }
}
