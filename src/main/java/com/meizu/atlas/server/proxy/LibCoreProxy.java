/*
 * Replaces the os object held by libcore.io.Libcore with a dynamic proxy that dispatches through
 * this instance and a LibCoreHookHandle. getInstance finds the current os object by reflection and
 * records the object that holds it in sLibCoreOsParent. install then builds a proxy over the
 * interfaces of the real object's class and its superclasses, and writes that proxy back into the
 * recorded holder. setLibCoreOs clears the holder afterwards, so the write-back relies on the
 * lookup made when the singleton was created.
 */
package com.meizu.atlas.server.proxy;

import android.content.Context;
import android.util.Log;

import org.joor.Reflect;
import com.meizu.atlas.server.BaseHookHandle;
import com.meizu.atlas.server.DynamicProxy;
import com.meizu.atlas.server.handle.LibCoreHookHandle;

import java.util.ArrayList;

public class LibCoreProxy extends DynamicProxy {
    private static final String TAG = LibCoreProxy.class.getSimpleName();


    private static final String LIBCORE_CLASS_NAME  = "libcore.io.Libcore";

    private static LibCoreProxy sInstance;

    public static LibCoreProxy getInstance(Context hostContext) {
        if(sInstance == null) {
            synchronized(LibCoreProxy.class) {
                if(sInstance == null) {
                    sInstance = new LibCoreProxy(getLibCoreOs(), hostContext);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected BaseHookHandle createHookHandle(Context context) {
        return new LibCoreHookHandle(context);
    }

    /**
     * Set by getLibCoreOs1 or getLibCoreOs2 and cleared in setLibCoreOs's finally block, whether
     * or not the write succeeded.
     */
    private static Object sLibCoreOsParent = null;

    public static void install(Context c) {
        getInstance(c).inject();
    }

    public LibCoreProxy(Object libCoreOs, Context context) {
        super(libCoreOs, context);
    }

    private void inject() {
        Object proxyLibCoreOs = null;
        final Class<?> proxyClass = getReal().getClass();
        proxyLibCoreOs = DynamicProxy.newProxyInstance(proxyClass.getClassLoader(), getAllInterfaces(proxyClass), this);
        setLibCoreOs(proxyLibCoreOs);
    }

    private void setLibCoreOs(Object o) {
        try {
            Reflect.on(sLibCoreOsParent).set("os", o);
        } catch (Exception e) {
            Log.w("setLibCoreOs", e);
        } finally {
            sLibCoreOsParent = null;
        }
    }

    /**
     * First lookup form: reads Libcore's static os field, then that object's own os field, and
     * records the intermediate object as the holder.
     */
    private static Object getLibCoreOs1() {
        sLibCoreOsParent = Reflect.on(LIBCORE_CLASS_NAME).get("os");
        return Reflect.on(sLibCoreOsParent).get("os");
    }

    /**
     * Fallback used when the first form throws: the holder is the Libcore class wrapped by
     * Reflect, and os is read straight from it.
     */
    private static Object getLibCoreOs2() {
        sLibCoreOsParent = Reflect.on(LIBCORE_CLASS_NAME).get();
        return Reflect.on(sLibCoreOsParent).get("os");
    }

    private static Object getLibCoreOs() {
        Object r;
        try {
            r = getLibCoreOs1();
        } catch (Exception e) {
            r = getLibCoreOs2();
        }
        return r;
    }

    private Class<?>[] getAllInterfaces(Class<?> clazz) {
        final ArrayList<Class<?>> interfaces = new ArrayList<Class<?>>();
        for (Class<?> base : clazz.getInterfaces()) {
            if (!interfaces.contains(base)) {
                interfaces.add(base);
            }
        }

        Class<?> superClass = clazz.getSuperclass();
        while (superClass != null) {
            Class<?>[] inters = superClass.getInterfaces();
            for (Class<?> c : inters) {
                if (!interfaces.contains(c)) {
                    interfaces.add(c);
                }
            }
            superClass = superClass.getSuperclass();
        }

        return interfaces.toArray(new Class<?>[interfaces.size()]);
    }
}
