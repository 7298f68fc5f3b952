/*
 * Checks the API level and, for an activity, its window for a display cutout.
 */
package com.sy.unity3d;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenTool {
    /**
     * Display cutouts are reported from API 28 (Android 9) on.
     */
    public static boolean isNotchSupportVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True when the context is an activity whose window has a display cutout.
     */
    public static boolean isNotch(Context context) {
        // Only an activity has a window, so any other context gives false.
        if (!(context instanceof Activity)) {
            return false;
        }
        // Null before the decor view is attached, for example in onCreate, giving false;
        // getDisplayCutout needs the level isNotchSupportVersion checks.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
