package com.meizu.atlas.server.proxy;

import android.content.Context;
import android.os.IBinder;

import com.meizu.atlas.server.BaseHookHandle;
import com.meizu.atlas.server.DynamicProxy;

/**
 * Wraps a service binder so that queryLocalInterface answers the given proxy where the binder has
 * no local interface.
 */
class ServiceBinderProxy extends DynamicProxy {

    ServiceBinderProxy(IBinder binder, Context context, Object proxy) {
        super(binder, context);
        ((BinderHookHandle) mHookHandles).proxy = proxy;
    }

    @Override
    protected BaseHookHandle createHookHandle(Context context) {
        // The handle is made with a null proxy. The constructor fills it in once super returns.
        return new BinderHookHandle(this, context, null);
    }
}
