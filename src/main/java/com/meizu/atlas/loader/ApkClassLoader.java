/*
 * Loads classes from a dex path with the system loader's parent as its real parent, so its own
 * classes win over those of the given parent, which is tried only as a fallback.
 */
package com.meizu.atlas.loader;

import dalvik.system.DexClassLoader;

public class ApkClassLoader extends DexClassLoader {
    private ClassLoader mParent = null;

    public ApkClassLoader(String dexPath, String optimizedDirectory,
                          String libraryPath, ClassLoader parent)
    {
        super(dexPath, optimizedDirectory, libraryPath, ClassLoader.getSystemClassLoader().getParent());
        if (!ClassLoader.getSystemClassLoader().getParent().equals(parent)) {
            this.mParent = parent;
        }
    }

    public ApkClassLoader(String dexPath, String optimizedDirectory, String libraryPath) {
        this(dexPath, optimizedDirectory, libraryPath, ClassLoader.getSystemClassLoader().getParent());
    }

    protected Class loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        try {
            return super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
            // mParent is null when the given parent was the system loader's parent, since super
            // has already searched it. The one-argument loadClass drops resolve.
            if (mParent != null) {
                return this.mParent.loadClass(name);
            }
            throw e;
        }
    }
}
