/*
 * Stand-in for the maker's core library: the default locale's country.
 */
package com.pridalio.android.util;

import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {}

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
