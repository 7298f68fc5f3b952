package com.pridalio.android.gamebase.callbacks

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import org.junit.Assert.assertEquals
import org.junit.Test

class CallbackUtilsTest {
    @Test
    fun eachHelperHandsItsValuesOnAndSkipsANullCallback() {
        val got = mutableListOf<Any?>()
        val error = GamebaseException("test", 1, "failed")
        val credential = AuthCredential(mapOf("provider_name" to "my_idp"))
        val login = object : AuthProvider.AuthProviderLoginCallback {
            override fun onSuccess(credential: AuthCredential?, profile: AuthProviderProfile?) {
                got.add(credential)
            }

            override fun onCancel() {
                got.add("cancel")
            }

            override fun onError(exception: GamebaseException?) {
                got.add(exception)
            }
        }

        invokeCallback<String>({ data, e -> got.add(data to e) }, "data", error)
        invokeCallback({ e -> got.add(e) }, error)
        notifySuccess(login, credential, null)
        notifyCancel(login)
        notifyFailure(login, error)
        invokeCallback<String>(null, "data", null)
        invokeCallback(null, error)
        notifySuccess(null, credential, null)
        notifyCancel(null)
        notifyFailure(null, error)

        assertEquals(listOf("data" to error, error, credential, "cancel", error), got)
    }
}
