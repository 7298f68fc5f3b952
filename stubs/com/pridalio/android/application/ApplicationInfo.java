/*
 * Stand-in for the maker's core library: the app's package, label and version name, read from
 * the package manager.
 */
package com.pridalio.android.application;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ApplicationInfo {
    private ApplicationInfo() {}

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Null when the package manager does not know this package. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
