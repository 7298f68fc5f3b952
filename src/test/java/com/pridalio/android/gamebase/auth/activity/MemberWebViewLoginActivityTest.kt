/*
 * Drives the web view login screen under Robolectric. Each test builds the activity from an intent
 * carrying a title, bar colors, the login URL and the redirect URI. It then calls the screen's
 * WebViewClient callbacks directly to simulate page loads, redirects and load errors. Outcomes are
 * read back from the activity's shadow: the result code, the result intent extras, and an error
 * JSON decoded into a GamebaseException.
 */
package com.pridalio.android.gamebase.auth.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.velmelio.boostm.google.idleMainLooper
import com.velmelio.boostm.google.webRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MemberWebViewLoginActivityTest {
    private val loginUrl = "https://id.example/oauth/login?clientId=client-1"
    /**
     * The screen ends when it navigates to this URI with query parameters; navigations to other
     * URLs load normally.
     */
    private val redirectUri = "tcgb.com.velmelio.boostm.google.myidp://cb.example/oauth/callback"

    /**
     * Passing null for url puts a null URL extra, which the screen treats as an immediate failure
     * with code -1.
     */
    private fun open(url: String? = loginUrl): MemberWebViewLoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MemberWebViewLoginActivity::class.java)
                .putExtra(IntentKeys.TITLE, "MY_IDP Login")
                .putExtra(IntentKeys.TITLE_BG_COLOR, "#FF4B96E6")
                .putExtra(IntentKeys.TITLE_TEXT_COLOR, "#FFFFFFFF")
                .putExtra(IntentKeys.URL, url)
                .putExtra(IntentKeys.REDIRECT_URI, redirectUri)
        // setup() drives the activity through create, start and resume, so the page load has
        // already begun when this returns.
        return Robolectric.buildActivity(MemberWebViewLoginActivity::class.java, intent).setup().get()
    }

    private fun MemberWebViewLoginActivity.webView() = findViewById<WebView>(R.id.webview)

    /**
     * The client is taken from the WebView's shadow, so tests call its callbacks directly instead
     * of loading real pages.
     */
    private fun MemberWebViewLoginActivity.client() = shadowOf(webView()).webViewClient

    /**
     * Reads the error JSON the screen put in its result intent. The !! fails the test when that
     * extra is missing or malformed, since from returns null for both.
     */
    private fun MemberWebViewLoginActivity.errorCode() =
        GamebaseException.from(shadowOf(this).resultIntent.getStringExtra(IntentKeys.ERROR_JSON_STRING))!!.code

    @Test
    fun opensWithItsBarCloseButtonPageAndLoadingAnimation() {
        val screen = open()
        idleMainLooper()
        // Both colors come from the hex strings in the intent. #FFFFFFFF is opaque white, so the
        // title color equals Color.WHITE.
        assertEquals(Color.parseColor("#FF4B96E6"), (screen.findViewById<ViewGroup>(R.id.navigation_bar).background as ColorDrawable).color)
        val title = screen.findViewById<TextView>(R.id.title_view)
        assertEquals("MY_IDP Login", title.text.toString())
        assertEquals(Color.WHITE, title.currentTextColor)
        assertNotNull(screen.findViewById<ImageView>(R.id.close_button_image).background)
        val closeButton = screen.findViewById<ViewGroup>(R.id.close_button)
        // The close button's second child is its text label.
        assertEquals("Close", (closeButton.getChildAt(1) as TextView).text.toString())
        assertEquals(loginUrl, shadowOf(screen.webView()).lastLoadedUrl)

        // The loading overlay is the last child added to the content view. Its first child is an
        // ImageView whose background animation runs while the page loads.
        val overlay = screen.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) as ViewGroup }
        val animation = (overlay.getChildAt(0) as ImageView).background as AnimationDrawable
        assertTrue(animation.isRunning)
        // A finished page stops the animation and detaches the overlay, but leaves the screen
        // open.
        screen.client().onPageFinished(screen.webView(), loginUrl)
        idleMainLooper()
        assertFalse(animation.isRunning)
        assertNull(overlay.parent)
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        idleMainLooper()
    }

    @Test
    fun redirectFinishesWithTheTokensOrAnError() {
        val screen = open()
        // A URL other than the redirect returns false, so the WebView loads it itself and the
        // screen stays.
        assertFalse(screen.client().shouldOverrideUrlLoading(screen.webView(), webRequest("https://id.example/next")))
        assertFalse(screen.isFinishing)
        // The redirect is consumed (true) and finishes the screen with RESULT_OK. The bare flag
        // parameter is skipped and the token keeps its trailing padding, so T1== arrives
        // unchanged.
        assertTrue(screen.client().shouldOverrideUrlLoading(screen.webView(), webRequest("$redirectUri?flag&session=S1&token=T1==&code=C1")))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals(listOf("S1", "T1==", "C1"), listOf(IntentKeys.AUTH_SESSION, IntentKeys.ACCESS_TOKEN, IntentKeys.AUTH_CODE).map { result.getStringExtra(it) })
        // Neither the session nor the token value appears in any log line.
        assertTrue(ShadowLog.getLogs().none { "S1" in it.msg || "T1" in it.msg })

        // A redirect with only a code, or with no query at all, fails with RESULT_FIRST_USER and
        // code -1, so a code alone is not enough.
        for (url in listOf("$redirectUri?code=C1", redirectUri)) {
            val codeOnly = open()
            codeOnly.client().shouldOverrideUrlLoading(codeOnly.webView(), webRequest(url))
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(codeOnly).resultCode)
            assertEquals(-1, codeOnly.errorCode())
        }
    }

    @Test
    fun loadErrorsCloseBackAndNoUrl() {
        // Only the error code and description are given; the host lookup code is what should reach
        // the result.
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "no such host"
        }
        val screen = open()
        // An error for a resource other than the login URL is ignored, and the screen stays open.
        screen.client().onReceivedError(screen.webView(), webRequest("https://cdn.example/logo.png"), error)
        assertFalse(screen.isFinishing)
        // An error on the login URL itself ends the screen and passes the WebViewClient error code
        // into the result's error JSON.
        screen.client().onReceivedError(screen.webView(), webRequest(loginUrl), error)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).resultCode)
        assertEquals(WebViewClient.ERROR_HOST_LOOKUP, screen.errorCode())

        val closed = open()
        // Closing by the button cancels with no result intent; the back key below cancels the same
        // way.
        closed.findViewById<ViewGroup>(R.id.close_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        assertNull(shadowOf(closed).resultIntent)

        val backed = open()
        backed.onBackPressed()
        assertTrue(backed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).resultCode)

        // A missing URL finishes the screen during setup, before any page loads.
        val noUrl = open(null)
        assertTrue(noUrl.isFinishing)
        assertEquals(-1, noUrl.errorCode())
    }
}
