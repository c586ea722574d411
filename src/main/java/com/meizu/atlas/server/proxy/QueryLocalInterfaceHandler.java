/*
 * After the real queryLocalInterface call, returns the BinderHookHandle's proxy in place of a null
 * result when a proxy is set. Non-null results are left as they are.
 */
package com.meizu.atlas.server.proxy;

import android.content.Context;

import com.meizu.atlas.server.HookedMethodHandler;

import java.lang.reflect.Method;

/**
 * queryLocalInterface返回null时改为返回代理对象
 */
class QueryLocalInterfaceHandler extends HookedMethodHandler {

    final BinderHookHandle binderHookHandle;

    public QueryLocalInterfaceHandler(BinderHookHandle binderHookHandle, Context context) {
        super(context);
        this.binderHookHandle = binderHookHandle;
    }

    @Override
    protected void afterInvoke(Object receiver, Method method, Object[] args, Object result) {
        if (result == null && binderHookHandle.proxy != null) {
            this.setFakedResult(binderHookHandle.proxy);
        }
    }
}
