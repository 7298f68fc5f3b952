/*
 * Helpers for Robolectric tests: they run main-looper work, wait on work from other threads while
 * still running that looper, fake the request a WebView hands its client, and record how logins
 * end.
 */
package com.velmelio.boostm.google

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs what was posted to the main looper. */
fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the condition holds, for work done on other threads. */
fun waitUntil(condition: () -> Boolean) {
    // Up to 100 rounds of idling and then sleeping 50 ms, about five seconds of sleep in all; the
    // condition is checked after each idle, and a last check after the loop fails the test.
    repeat(100) {
        idleMainLooper()
        if (condition()) return
        Thread.sleep(50)
    }
    assertTrue("condition not met in time", condition())
}

/** A main-frame GET of the URL, as a WebView hands it to its client. */
fun webRequest(url: String): WebResourceRequest = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** Keeps what a login ends with: the credential, "cancel", or the error. */
class LoginRecorder(val results: MutableList<Any?> = mutableListOf()) : AuthProvider.AuthProviderLoginCallback {
    override fun onSuccess(credential: AuthCredential?, profile: AuthProviderProfile?) {
        results.add(credential)
    }

    override fun onCancel() {
        // This is stored as a string so a test can tell a cancel apart from a null credential or a
        // null error.
        results.add("cancel")
    }

    override fun onError(exception: GamebaseException?) {
        results.add(exception)
    }
}
