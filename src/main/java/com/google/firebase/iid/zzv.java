/*
 * Continuation that unwraps a completed Bundle task, rethrowing an IOException failure directly,
 * and returns what zzr.zzc makes of the stored owner and that Bundle.
 */
package com.google.firebase.iid;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

final class zzv implements Continuation<Bundle, Bundle> {
    private final zzr zzbu;

    zzv(zzr owner) {
        this.zzbu = owner;
    }

    @Override
    public final Bundle then(@NonNull Task<Bundle> task) throws Exception {
        return zzr.zzc(zzbu, task.getResult(IOException.class));
    }
}
