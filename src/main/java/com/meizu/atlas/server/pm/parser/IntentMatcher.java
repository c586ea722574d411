/*
 * Each public resolver passes a component kind to resolve. addResolveInfo turns each hit into a
 * ResolveInfo filled from the plugin's package info, and findBest picks one entry from such a
 * list. The cache is only read; its values are cast to PluginPackageParser.
 */
package com.meizu.atlas.server.pm.parser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Resolves an intent against the components of the cached plugins (package name to
 * PluginPackageParser) the way the framework does: an explicit component by name, otherwise each
 * intent filter by action, category and data, within the intent's package when it names one.
 */
public class IntentMatcher {
    /**
     * Used as the log tag for IntentFilter.match.
     */
    private static final String TAG = IntentMatcher.class.getSimpleName();

    /**
     * Activities and services.
     */
    public static List<ResolveInfo> resolveIntent(Context context, Map pluginCache, Intent intent, String resolvedType, int flags) throws Exception {
        // resolve returns a new ArrayList, so services can be appended to it, and activities come
        // first in the result.
        List<ResolveInfo> list = resolveActivityIntent(context, pluginCache, intent, resolvedType, flags);
        list.addAll(resolveServiceIntent(context, pluginCache, intent, resolvedType, flags));
        return list;
    }

    public static List<ResolveInfo> resolveActivityIntent(Context context, Map pluginCache, Intent intent, String resolvedType, int flags) throws Exception {
        return resolve(pluginCache, intent, resolvedType, flags, PluginPackageParser.ACTIVITY);
    }

    public static List<ResolveInfo> resolveReceiverIntent(Context context, Map pluginCache, Intent intent, String resolvedType, int flags) throws Exception {
        return resolve(pluginCache, intent, resolvedType, flags, PluginPackageParser.RECEIVER);
    }

    public static List<ResolveInfo> resolveServiceIntent(Context context, Map pluginCache, Intent intent, String resolvedType, int flags) throws Exception {
        return resolve(pluginCache, intent, resolvedType, flags, PluginPackageParser.SERVICE);
    }

    public static List<ResolveInfo> resolveProviderIntent(Context context, Map pluginCache, Intent intent, String resolvedType, int flags) throws Exception {
        return resolve(pluginCache, intent, resolvedType, flags, PluginPackageParser.PROVIDER);
    }

    /**
     * The highest priority wins; on a tie the first one found.
     */
    public static ResolveInfo findBest(List<ResolveInfo> infos) {
        ResolveInfo best = null;
        for (ResolveInfo info : infos) {
            // Explicit-component results keep ResolveInfo's default priority 0, and an empty list
            // returns null. For example, priorities 0, 5, 5 pick the second entry.
            if (best == null || info.priority > best.priority) {
                best = info;
            }
        }
        return best;
    }

    private static List<ResolveInfo> resolve(Map pluginCache, Intent intent, String resolvedType, int flags, int kind) {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        ComponentName component = intent.getComponent();
        // The package narrows the search. It comes from the component when there is one, otherwise
        // from setPackage. When it is null, every cached plugin is searched.
        String pkg = component != null ? component.getPackageName() : intent.getPackage();
        for (Object value : pluginCache.values()) {
            PluginPackageParser parser = (PluginPackageParser) value;
            if (pkg != null && !pkg.equals(parser.getPackageName())) {
                continue;
            }
            Map<ComponentName, List<IntentFilter>> components = parser.getIntentFilters(kind);
            // An explicit component skips filter matching and is looked up as a key in the
            // comparator-ordered map.
            if (component != null) {
                if (components.containsKey(component)) {
                    addResolveInfo(list, parser, kind, component, flags, null, 0);
                }
                // Even without a hit, this plugin's filters are not consulted for an explicit
                // intent.
                continue;
            }
            for (Map.Entry<ComponentName, List<IntentFilter>> entry : components.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    // IntentFilter.match returns a negative code when nothing matches and a
                    // positive match code otherwise.
                    int match = filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(),
                            intent.getCategories(), TAG);
                    if (match >= 0) {
                        addResolveInfo(list, parser, kind, entry.getKey(), flags, filter, match);
                        // Stopping at the first matching filter lists a component at most once,
                        // with that filter's priority.
                        break;
                    }
                }
            }
        }
        return list;
    }

    private static void addResolveInfo(List<ResolveInfo> list, PluginPackageParser parser, int kind,
                                       ComponentName component, int flags, IntentFilter filter, int match) {
        ResolveInfo info = new ResolveInfo();
        // Receivers also use ActivityInfo, so ACTIVITY and RECEIVER both fill activityInfo. Any
        // other kind is treated as a provider.
        if (kind == PluginPackageParser.ACTIVITY) {
            info.activityInfo = parser.getActivityInfo(component, flags);
        } else if (kind == PluginPackageParser.RECEIVER) {
            info.activityInfo = parser.getReceiverInfo(component, flags);
        } else if (kind == PluginPackageParser.SERVICE) {
            info.serviceInfo = parser.getServiceInfo(component, flags);
        } else {
            info.providerInfo = parser.getProviderInfo(component, flags);
        }
        // A component in the filter map but missing from the package info is dropped without an
        // entry.
        if (info.activityInfo == null && info.serviceInfo == null && info.providerInfo == null) {
            return;
        }
        // Explicit matches pass a null filter, which leaves filter, priority and match at their
        // defaults.
        if (filter != null) {
            info.filter = filter;
            info.priority = filter.getPriority();
            info.match = match;
        }
        list.add(info);
    }
}
