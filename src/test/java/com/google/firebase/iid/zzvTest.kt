/*
 * Checks that zzr.zza passes on the very same Bundle or the very same exception object.
 */
package com.google.firebase.iid

import android.os.Bundle
import com.google.android.gms.tasks.Tasks
import com.velmelio.boostm.google.idleMainLooper
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class zzvTest {
    @Test
    fun continuedTaskGivesTheBundleBackOrTheSameIOException() {
        val reply = Bundle().apply { putString("token", "iid-token") }
        val continued = zzr().zza(Tasks.forResult(reply))
        val failure = IOException("SERVICE_NOT_AVAILABLE")
        val failed = zzr().zza(Tasks.forException(failure))
        // continueWith without an executor runs on the main thread, so the looper is drained
        // before the results are read.
        idleMainLooper()

        assertSame(reply, continued.result)
        assertSame(failure, failed.exception)
    }
}
