/*
 * Orders ComponentName values with null first. Two nulls count as equal, as do two names with the
 * same package and short class name; any other pair is ordered by ComponentName.compareTo.
 */
package com.meizu.atlas.utils;

import android.content.ComponentName;
import android.text.TextUtils;

import java.util.Comparator;

public class ComponentNameComparator implements Comparator<ComponentName> {
    @Override
    public int compare(ComponentName lhs, ComponentName rhs) {
        int ret = 0;
        if (lhs != null || rhs != null) {
            if (lhs != null && rhs == null) {
                ret = 1;
            } else if (lhs == null && rhs != null) {
                ret = -1;
            } else {
                // Both values are non-null here, because the outer test excludes two nulls and the
                // branches above handle a single null.
                if (TextUtils.equals(lhs.getPackageName(), rhs.getPackageName()) && TextUtils.equals(lhs.getShortClassName(), rhs.getShortClassName())) {
                    ret = 0;
                } else {
                    ret = lhs.compareTo(rhs);
                }
            }
        }
        return ret;
    }
}
