package com.meizu.atlas.server;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Runs beforeInvoke, the real call and afterInvoke; a result faked in either replaces the real
 * one. The faked result is kept per thread, since hooked objects are called from many.
 */
public class HookedMethodHandler {
    protected final Context mHostContext;
    private final ThreadLocal<Object[]> mFakedResult = new ThreadLocal<Object[]>();

    public HookedMethodHandler(Context hostContext) {
        mHostContext = hostContext;
    }

    Object doHookInner(Object receiver, Method method, Object[] args) throws Throwable {
        // Clears a result left over on this thread before beforeInvoke can set a new one.
        mFakedResult.remove();
        beforeInvoke(receiver, method, args);
        // The real call runs even when beforeInvoke has faked a result.
        Object result = method.invoke(receiver, args);
        afterInvoke(receiver, method, args, result);
        Object[] faked = mFakedResult.get();
        mFakedResult.remove();
        // The faked value is wrapped in an array so that a faked null still replaces the real
        // result.
        return faked != null ? faked[0] : result;
    }

    protected void beforeInvoke(Object receiver, Method method, Object[] args) throws Throwable {
    }

    protected void afterInvoke(Object receiver, Method method, Object[] args, Object result) throws Throwable {
    }

    public void setFakedResult(Object fakedResult) {
        mFakedResult.set(new Object[]{fakedResult});
    }
}
