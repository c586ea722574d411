package com.meizu.atlas.server;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The handlers of one hooked object, keyed by method name; init() registers them.
 */
public abstract class BaseHookHandle {
    protected Context mHostContext;
    protected Map<String, HookedMethodHandler> sHookedMethodHandlers = new HashMap<String, HookedMethodHandler>(5);

    protected BaseHookHandle(Context hostContext) {
        mHostContext = hostContext;
        // init() runs inside this constructor, before subclass fields are assigned, so it may rely
        // on mHostContext only.
        init();
    }

    protected abstract void init();

    /**
     * Looked up by method name only, so all overloads share one handler.
     */
    HookedMethodHandler getHookedMethodHandler(Method method) {
        return sHookedMethodHandlers.get(method.getName());
    }
}
