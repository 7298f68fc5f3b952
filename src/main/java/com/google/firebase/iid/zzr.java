/*
 * Wraps a Bundle task in a continuation built from zzv and this zzr; zzc returns its Bundle
 * argument unchanged and never reads owner.
 */
package com.google.firebase.iid;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;

/**
 * Owner of a Bundle reply: continues the reply's task with zzv, which hands the Bundle back
 * through zzc.
 */
public final class zzr {

    public Task<Bundle> zza(Task<Bundle> task) {
        return task.continueWith(new zzv(this));
    }

    static Bundle zzc(zzr owner, Bundle bundle) {
        return bundle;
    }
}
