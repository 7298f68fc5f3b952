package com.pridalio.android.unity.core;

/**
 * Resource IDs.
 */
public final class R {

    private R() {}

    /**
     * String resource list
     */
    public static final class string {

        /** Application name */
        public static final int app_name = 0x7f0d0001;

        private string() {}
    }
}
