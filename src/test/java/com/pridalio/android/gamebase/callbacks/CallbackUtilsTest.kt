/*
 * Checks the callback helpers: each passes its values on to a present callback, and each does
 * nothing when the callback is null.
 */
package com.pridalio.android.gamebase.callbacks

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.velmelio.boostm.google.LoginRecorder
import org.junit.Assert.assertEquals
import org.junit.Test

class CallbackUtilsTest {
    @Test
    fun eachHelperHandsItsValuesOnAndSkipsANullCallback() {
        val login = LoginRecorder()
        // All five non-null calls feed this one list, so its order is the order of the calls.
        val got = login.results
        val error = GamebaseException("test", 1, "failed")
        val credential = AuthCredential(mapOf("provider_name" to "my_idp"))

        invokeCallback<String>({ data, e -> got.add(data to e) }, "data", error)
        invokeCallback({ e -> got.add(e) }, error)
        notifySuccess(login, credential, null)
        notifyCancel(login)
        notifyFailure(login, error)
        // These null-callback calls must add nothing, so the list still holds exactly five
        // entries.
        invokeCallback<String>(null, "data", null)
        invokeCallback(null, error)
        notifySuccess(null, credential, null)
        notifyCancel(null)
        notifyFailure(null, error)

        // The success entry is the credential itself, and the cancel entry is the string cancel.
        assertEquals(listOf("data" to error, error, credential, "cancel", error), got)
    }
}
