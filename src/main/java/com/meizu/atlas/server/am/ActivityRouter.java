/*
 * Finds an activity of the current plugin APK for an intent, and returns null when no plugin is
 * current. It first asks PluginApkManager with the intent narrowed to the plugin's package. If
 * that fails, it tries each registered Router in the order added, and the first rewritten intent
 * that resolves wins.
 */
package com.meizu.atlas.server.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.meizu.atlas.server.pm.PluginApkManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityRouter {
    /**
     * Routers are never removed and are shared by all callers.
     */
    private static List<Router> sRouters = new ArrayList<Router>();

    public static ActivityInfo resolveActivity(Intent intent) {
        ActivityInfo resolveInfo = null;
        if (PluginApkManager.getCurrentApkInfo() == null) {
            return null;
        }
        // Works on a copy so the caller's component and package stay unchanged. Clearing the
        // component makes resolution go by the intent's other fields inside the plugin package.
        final Intent deliverIntent = new Intent(intent);
        deliverIntent.setComponent(null);
        deliverIntent.setPackage(PluginApkManager.getCurrentApkInfo()
                .getPackageName());
        resolveInfo = PluginApkManager.getInstance().resolveActivityInfo(
                deliverIntent, 0);
        if (resolveInfo == null) {
            for (Router router : sRouters) {
                Intent routeIntent = router.resolveRealIntent(intent);
                if (routeIntent != null) {
                    resolveInfo = PluginApkManager.getInstance()
                            .resolveActivityInfo(routeIntent, 0);
                    if (resolveInfo != null) {
                        // Records the rewritten intent on the caller's original intent, so later
                        // steps can read the real target.
                        intent.putExtra(
                                "key_deliver_intent",
                                routeIntent);
                        break;
                    }
                }
            }
        }
        return resolveInfo;
    }
    
    public static void addRouter(Router router) {
        sRouters.add(router);
    }

    public interface Router {
        Intent resolveRealIntent(Intent intent);
    }
}
