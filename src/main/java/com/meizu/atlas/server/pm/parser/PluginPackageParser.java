/*
 * Parses the APK manifest once, in the constructor, with the framework's PackageParser. It keeps
 * the package name, the permission groups and, for each component kind, a map from component to
 * intent filters. Component, permission and application infos come from PluginApkInfo on each call
 * instead. find matches them with the same comparator that orders the filter maps.
 */
package com.meizu.atlas.server.pm.parser;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.utils.ComponentNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the plugin's components and their intent filters from the APK's manifest; the component
 * infos come from the plugin's package info, whose paths point at the plugin.
 */
public class PluginPackageParser {
    /**
     * These kind codes are also indexes into mIntentFilters, so they must stay 0 to 3 in the order
     * the constructor adds the maps.
     */
    public static final int ACTIVITY = 0;
    public static final int RECEIVER = 1;
    public static final int SERVICE = 2;
    public static final int PROVIDER = 3;

    /**
     * One comparator orders the filter-map keys and decides equality in find, so both agree on
     * which names are the same.
     */
    private static final ComponentNameComparator sComparator = new ComponentNameComparator();

    private final PluginApkInfo mApkInfo;
    private final String mPackageName;
    private final List<Map<ComponentName, List<IntentFilter>>> mIntentFilters = new ArrayList<Map<ComponentName, List<IntentFilter>>>(4);
    private final List<PermissionGroupInfo> mPermissionGroups = new ArrayList<PermissionGroupInfo>();

    public PluginPackageParser(Context hostContext, PluginApkInfo apkInfo, File apkFile) throws Exception {
        mApkInfo = apkInfo;
        // Flags 0. A parse failure escapes the constructor, and no half-built parser is left.
        PackageParser.Package pkg = new PackageParser().parsePackage(apkFile, 0);
        mPackageName = pkg.packageName;
        mIntentFilters.add(readIntentFilters(pkg.activities));
        mIntentFilters.add(readIntentFilters(pkg.receivers));
        mIntentFilters.add(readIntentFilters(pkg.services));
        mIntentFilters.add(readIntentFilters(pkg.providers));
        for (PackageParser.PermissionGroup group : pkg.permissionGroups) {
            mPermissionGroups.add(group.info);
        }
    }

    private static Map<ComponentName, List<IntentFilter>> readIntentFilters(List<? extends PackageParser.Component<?>> components) {
        // A component listed twice keeps only the filters of its last entry.
        Map<ComponentName, List<IntentFilter>> map = new TreeMap<ComponentName, List<IntentFilter>>(sComparator);
        for (PackageParser.Component<?> component : components) {
            // Copies the filter list, so the map keeps its own list instead of the parsed
            // component's.
            map.put(component.getComponentName(), new ArrayList<IntentFilter>(component.intents));
        }
        return map;
    }

    /**
     * Every component of a kind (ACTIVITY, RECEIVER, SERVICE or PROVIDER), with its filters.
     */
    public Map<ComponentName, List<IntentFilter>> getIntentFilters(int kind) {
        // An index outside 0 to 3 throws IndexOutOfBoundsException.
        return mIntentFilters.get(kind);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public PackageInfo getPackageInfo(int flags) {
        // Each call asks the apk info again, because this class caches no package info.
        return mApkInfo.getPackageInfo(flags);
    }

    public ApplicationInfo getApplicationInfo(int flags) {
        return getPackageInfo(flags).applicationInfo;
    }

    public List<PermissionInfo> getPermissions() {
        return asList(getPackageInfo(PackageManager.GET_PERMISSIONS).permissions);
    }

    public List<PermissionGroupInfo> getPermissionGroups() {
        return mPermissionGroups;
    }

    public List<ProviderInfo> getProviders() {
        return asList(getPackageInfo(PackageManager.GET_PROVIDERS).providers);
    }

    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        // GET_ACTIVITIES is OR'd in, so the activities array is requested whatever the caller
        // passed; flags 0 still ask for activities.
        return find(getPackageInfo(flags | PackageManager.GET_ACTIVITIES).activities, component);
    }

    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        return find(getPackageInfo(flags | PackageManager.GET_RECEIVERS).receivers, component);
    }

    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        return find(getPackageInfo(flags | PackageManager.GET_SERVICES).services, component);
    }

    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        return find(getPackageInfo(flags | PackageManager.GET_PROVIDERS).providers, component);
    }

    public List<IntentFilter> getReceiverIntentFilter(ActivityInfo receiver) {
        // The name is built from the receiver's package and class. A receiver missing from the
        // manifest map yields null.
        return getIntentFilters(RECEIVER).get(new ComponentName(receiver.packageName, receiver.name));
    }

    private static <T> List<T> asList(T[] infos) {
        // Never returns null: an absent array becomes an empty list.
        return infos != null ? Arrays.asList(infos) : new ArrayList<T>(0);
    }

    private static <T extends ComponentInfo> T find(T[] infos, ComponentName component) {
        // A linear search that returns null when the array is absent or no entry compares equal.
        if (infos != null) {
            for (T info : infos) {
                if (sComparator.compare(component, new ComponentName(info.packageName, info.name)) == 0) {
                    return info;
                }
            }
        }
        return null;
    }
}
