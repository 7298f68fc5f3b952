/*
 * Specifies the web view login from outside: the intent login starts, how each screen result
 * becomes exactly one recorded outcome, which missing settings stop a login, and that logout and
 * withdraw clear the user id.
 */
package com.pridalio.android.gamebase.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.velmelio.boostm.google.LoginRecorder
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemberWebViewAuthProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val provider = MemberWebViewAuthProvider()
    /**
     * Title and colours are left null so their defaults are checked, and the login URL carries a
     * query that must be dropped.
     */
    private val configuration = AuthProviderConfiguration("my_idp", "client-1", "https://id.example/oauth/login?old=1",
            "https://cb.example", "bearer")
    private val callback = LoginRecorder()
    private val results = callback.results

    private fun login(with: AuthProviderConfiguration = configuration): Intent? {
        provider.login(activity, with, callback)
        // Every screen must be started with request code 38503; a login that starts nothing
        // returns null.
        return shadowOf(activity).nextStartedActivityForResult?.also { assertEquals(38503, it.requestCode) }?.intent
    }

    @Test
    fun loginStartsTheScreenWithItsUrlRedirectAndLook() {
        provider.initialize(RuntimeEnvironment.getApplication(), configuration)
        val intent = login()!!

        assertEquals(MemberWebViewLoginActivity::class.java.name, intent.component!!.className)
        // Expected to end with the provider name minus its underscore and to use callbackUrl's
        // host; it must appear both as an extra and as svcUrl.
        val redirectUri = "tcgb.com.velmelio.boostm.google.myidp://cb.example/oauth/callback"
        assertEquals(redirectUri, intent.getStringExtra("redirectUri"))
        val url = Uri.parse(intent.getStringExtra("url"))
        // Only scheme, host and path of gamebaseUrl survive; its query is replaced by exactly the
        // four parameters below.
        assertEquals("https://id.example/oauth/login", "${url.scheme}://${url.host}${url.path}")
        assertEquals(setOf("socialNetworkingServiceCode", "clientId", "svcUrl", "tokenKind"), url.queryParameterNames)
        assertEquals("my_idp", url.getQueryParameter("socialNetworkingServiceCode"))
        assertEquals("client-1", url.getQueryParameter("clientId"))
        assertEquals(redirectUri, url.getQueryParameter("svcUrl"))
        assertEquals("bearer", url.getQueryParameter("tokenKind"))
        // With no title set, the provider name upper-cased plus Login; the colours fall back to
        // fixed values.
        assertEquals("MY_IDP Login", intent.getStringExtra("title"))
        assertEquals("#FF4B96E6", intent.getStringExtra("titleBgColor"))
        assertEquals("#FFFFFFFF", intent.getStringExtra("titleTextColor"))

        // An OK result renames the three extras and adds provider_name, giving a single
        // AuthCredential.
        provider.onActivityResult(38503, Activity.RESULT_OK,
                Intent().putExtra("authSession", "S1").putExtra("accessToken", "T1").putExtra("authCode", "C1"))
        val credential = results.single() as AuthCredential
        assertEquals(mapOf("provider_name" to "my_idp", "member_one_time_session" to "S1", "access_token" to "T1",
                "authorization_code" to "C1"), credential.credentialMap)
    }

    @Test
    fun eachScreenResultEndsTheLoginOnce() {
        provider.initialize(RuntimeEnvironment.getApplication(), configuration)
        login()
        // A foreign request code is ignored.
        provider.onActivityResult(1, Activity.RESULT_CANCELED, null)
        assertTrue(results.isEmpty())
        provider.onActivityResult(38503, Activity.RESULT_CANCELED, null)
        // The login already ended with the cancel, so this late OK adds nothing.
        provider.onActivityResult(38503, Activity.RESULT_OK, Intent().putExtra("authSession", "late"))
        assertEquals(listOf<Any?>("cancel"), results)

        login()
        val screenError = GamebaseException("screen", -2, "page failed")
        // An error result ends in 3009, with the screen's error coming back as the cause, its
        // message intact after the JSON round trip.
        provider.onActivityResult(38503, Activity.RESULT_FIRST_USER, Intent().putExtra("errorJsonString", screenError.toJsonString()))
        val error = results.last() as GamebaseException
        assertEquals(3009, error.code)
        assertEquals("page failed", (error.cause as GamebaseException).message)

        login()
        // An OK result carrying only an auth code is also expected to end in 3009.
        provider.onActivityResult(38503, Activity.RESULT_OK, Intent().putExtra("authCode", "C1"))
        assertEquals(3009, (results.last() as GamebaseException).code)
    }

    @Test
    fun missingSettingsEndWithErrorAndNoScreen() {
        // Before initialize, no screen and an error.
        assertNull(login())
        provider.initialize(RuntimeEnvironment.getApplication(), configuration)
        // Configurations with only one of the two URLs also start nothing.
        assertNull(login(AuthProviderConfiguration("my_idp", gamebaseUrl = "https://id.example/oauth/login")))
        assertNull(login(AuthProviderConfiguration("my_idp", callbackUrl = "https://cb.example")))
        assertEquals(listOf(3009, 3009, 3009), results.map { (it as GamebaseException).code })
    }

    @Test
    fun logoutAndWithdrawDropTheCredentialAndSucceed() {
        provider.initialize(RuntimeEnvironment.getApplication(), configuration)
        login()
        // Completes a login first, so logout and withdraw act on a signed-in provider.
        provider.onActivityResult(38503, Activity.RESULT_OK, Intent().putExtra("accessToken", "T1"))
        var succeeded = 0
        provider.logout(activity, object : AuthProvider.AuthProviderLogoutCallback {
            override fun onSuccess() {
                succeeded++
            }
        })
        provider.withdraw(activity, object : AuthProvider.AuthProviderWithdrawCallback {
            override fun onSuccess() {
                succeeded++
            }
        })
        // Both callbacks must have run synchronously, once each.
        assertEquals(2, succeeded)
        assertNull(provider.getUid())
    }
}
