package com.meizu.gamesdk.online.db;

import android.content.Context;

import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.utils.PackageUtils;
import com.meizu.gamesdk.utils.StorageUtils;

import java.lang.reflect.Field;

public class Utility {
    public static final String SDK_DIR_CACHE = StringConstants.SDK_DIR_CACHE;

    /**
     * Reads a field declared by the target's class or any of its superclasses, private ones
     * included.
     */
    public static Object getField(Object target, String name) throws Exception {
        // Throws NoSuchFieldException when no class in the chain declares name. A subclass field
        // hides a superclass field of the same name.
        return findField(target.getClass(), name).get(target);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // Walks up from the runtime class, and the first declaration found wins.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static boolean hasSDCard() {
        return StorageUtils.isExternalStorageAvailable();
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getAppVersionCode(String pkg, Context context) {
        return PackageUtils.getVersionCode(pkg, context);
    }
}
