/*
 * Hook handle that registers one handler, under the method name queryLocalInterface, so that a
 * null result from that call can be swapped for the stored proxy object.
 */
package com.meizu.atlas.server.proxy;

import android.content.Context;

import com.meizu.atlas.server.BaseHookHandle;

class BinderHookHandle extends BaseHookHandle {

    final ServiceBinderProxy serviceBinderProxy;
    /**
     * Read by QueryLocalInterfaceHandler after each call; while it is null, results pass through
     * unchanged.
     */
    Object proxy;

    BinderHookHandle(ServiceBinderProxy serviceBinderProxy, Context hostContext, Object proxy) {
        super(hostContext);
        this.serviceBinderProxy = serviceBinderProxy;
        this.proxy = proxy;

    }

    @Override
    protected void init() {
        sHookedMethodHandlers.put("queryLocalInterface", new QueryLocalInterfaceHandler(this, mHostContext));
    }
}
