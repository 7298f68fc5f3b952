/*
 * Stand-in for the maker's core library: the ids that the audit log carries. The device and setup
 * ids are made once and kept in SharedPreferences; the launched id is new with each process.
 */
package com.pridalio.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdProvider {
    private static final String PREFERENCES = "com.pridalio.android.IdProvider";
    private static final IdProvider INSTANCE = new IdProvider();

    private final String launchedId = UUID.randomUUID().toString();

    public static IdProvider getInstance() {
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        return storedId(context, "deviceId");
    }

    public String getSetupId(Context context) {
        return storedId(context, "setupId");
    }

    public String getLaunchedId() {
        return launchedId;
    }

    private static synchronized String storedId(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }
}
