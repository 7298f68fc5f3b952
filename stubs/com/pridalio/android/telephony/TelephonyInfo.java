/*
 * Stand-in for the maker's core library: the SIM's country from TelephonyManager.
 */
package com.pridalio.android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyInfo {
    private TelephonyInfo() {}

    /** Null when the phone has no telephony service. */
    public static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getSimCountryIso();
    }
}
