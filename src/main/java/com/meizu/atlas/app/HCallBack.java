package com.meizu.atlas.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.joor.Reflect;

import java.util.List;

/**
 * Sits before the main thread's handler: a proxy activity about to launch gets the plugin's own
 * intent back, so the plugin's activity is made in its place.
 */
public class HCallBack implements Handler.Callback {
    private static final int LAUNCH_ACTIVITY = 100;
    private static final int EXECUTE_TRANSACTION = 159;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LAUNCH_ACTIVITY) {
            restoreIntent(msg.obj, "intent");
        } else if (msg.what == EXECUTE_TRANSACTION) {
            // Here launches arrive as callback items of a transaction. Only LaunchActivityItem
            // entries carry an intent to swap.
            List<?> items = Reflect.on(msg.obj).call("getCallbacks").get();
            if (items != null) {
                for (Object item : items) {
                    if ("LaunchActivityItem".equals(item.getClass().getSimpleName())) {
                        restoreIntent(item, "mIntent");
                    }
                }
            }
        }
        // Returning false lets the main thread's handler still run the message, now with the
        // swapped intent.
        return false;
    }

    /**
     * A holder whose intent is null or has no target extra is left as it is.
     */
    private void restoreIntent(Object holder, String field) {
        Intent intent = Reflect.on(holder).get(field);
        Intent target = intent != null ? intent.getParcelableExtra(PluginInstrumentation.EXTRA_TARGET_INTENT) : null;
        if (target != null) {
            Reflect.on(holder).set(field, target);
        }
    }
}
