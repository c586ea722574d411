/*
 * Wraps an object behind a java.lang.reflect proxy so that calls on its interfaces can be sent to
 * hook handlers instead of the object itself. A subclass supplies a BaseHookHandle through
 * createHookHandle during construction. Every proxied call goes from invoke to onInvoke. When a
 * plugin APK is current and handles exist, onInvoke looks up a HookedMethodHandler for the method
 * and lets it run against the wrapped object; otherwise it calls the wrapped object directly.
 * setReal swaps the target that later calls reach.
 */
package com.meizu.atlas.server;

import android.content.Context;

import com.meizu.atlas.server.pm.PluginApkManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class DynamicProxy implements InvocationHandler {
    private Object mOrigin;

    protected BaseHookHandle mHookHandles;

    /**
     * createHookHandle runs inside this constructor, before a subclass's own field initializers,
     * so an override can rely only on the context argument.
     */
    protected DynamicProxy(Object origin, Context context) {
        mOrigin = origin;
        mHookHandles = createHookHandle(context);
    }

    public static Object newProxyInstance(ClassLoader loader, Class[] interfaces,
            DynamicProxy invocationHandler) {
        return Proxy.newProxyInstance(loader, interfaces, invocationHandler);
    }

    /**
     * Proxies only the interfaces the origin's own class declares, because getInterfaces leaves
     * out those inherited from superclasses. A null origin gives null rather than a proxy.
     */
    public static Object newProxyInstance(Object origin, DynamicProxy invocationHandler) {
        return origin == null ? null : newProxyInstance(origin.getClass().getClassLoader(), origin
                .getClass().getInterfaces(), invocationHandler);
    }

    public static Object newProxyInstance(ClassLoader loader, Class[] interfaces,
            InvocationHandler invocationHandler) {
        return Proxy.newProxyInstance(loader, interfaces, invocationHandler);
    }

    public static Object newProxyInstance(Object origin, InvocationHandler invocationHandler) {
        return origin == null ? null : newProxyInstance(origin.getClass().getClassLoader(), origin
                .getClass().getInterfaces(), invocationHandler);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The proxy argument is ignored, and mOrigin is read on every call, so a setReal takes
        // effect from the next call on.
        return onInvoke(mOrigin, method, args);
    }

    private Object onInvoke(Object origin, Method method, Object[] args) throws Throwable {
        Object result = null;
        // Needed so that methods of non-public interfaces can be invoked reflectively.
        method.setAccessible(true);
        // Pass-through mode: the call goes straight to the target with no hook lookup.
        if (isEnable() == false) {
            try {
                result = method.invoke(origin, args);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw e;
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees the exception the target
                // itself threw.
                throw e.getTargetException();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            try {
                final HookedMethodHandler hookedMethodHandler = mHookHandles
                        .getHookedMethodHandler(method);
                if (hookedMethodHandler != null) {
                    result = hookedMethodHandler.doHookInner(mOrigin, method, args);
                } else {
                    result = method.invoke(mOrigin, args);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw e;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Evaluated on every call, so hooking turns on or off as the current plugin APK appears or
     * goes away.
     */
    private boolean isEnable() {
        return PluginApkManager.getCurrentApkInfo() != null && mHookHandles != null;
    }

    public void setReal(Object real) {
        mOrigin = real;
    }

    public Object getReal() {
        return mOrigin;
    }

    /**
     * Called once from the constructor. Returning null leaves the proxy permanently in
     * pass-through mode.
     */
    protected abstract BaseHookHandle createHookHandle(Context context);
}
