/*
 * Runs a member login page in a WebView and returns the outcome to the caller as the Activity
 * result. onCreate reads the title, colors, URL and redirect URI from the launch intent, shows the
 * loading overlay and loads the URL. LoginWebViewClient checks each navigation, and when a URL
 * starts with the redirect URI, handleResultUrl reads session, token and code from its query. Each
 * result goes through setResultAndFinish, which hides the overlay first. The result is RESULT_OK
 * with token extras, RESULT_CANCELED on close or back, or RESULT_FIRST_USER with an error JSON
 * extra. The error case covers an empty URL, a redirect without session or token, and a failed
 * load of the login URL.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.auth.loading.LoadingOverlay
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import java.net.URI

open class MemberWebViewLoginActivity : Activity() {
    private var loadingOverlay: LoadingOverlay? = null
    /**
     * Maps view IDs to views for findCachedView; the map is created on first use and emptied by
     * clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Also compared in reportReceivedError, so only load failures of this exact URL end the login.
     */
    private var loginUrl: String? = null
    /**
     * Prefix that marks the callback URL; while null, no navigation is intercepted.
     */
    private var redirectUri: String? = null

    /**
     * Get close button icon resource ID. User can override.
     *
     * @return Icon resource ID.
     */
    open val closeButtonIconResId: Int
        get() = R.drawable.gamebase_webview_browser_close_button

    /**
     * Create controller. User can override.
     *
     * @return Controller.
     */
    open fun createController(): LoadingOverlay {
        // Subclasses may return their own overlay; onCreate calls this once and keeps the instance
        // for later show and hide calls.
        return LoadingOverlay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_member_webview_login)

        val navigationBar = findViewById<RelativeLayout>(R.id.navigation_bar)
        // Both color extras must be strings Color.parseColor accepts, such as "#RRGGBB", or
        // onCreate throws.
        navigationBar.setBackgroundColor(Color.parseColor(intent.getStringExtra(IntentKeys.TITLE_BG_COLOR)))
        val title = findViewById<TextView>(R.id.title_view)
        title.text = intent.getStringExtra(IntentKeys.TITLE)
        title.setTextColor(Color.parseColor(intent.getStringExtra(IntentKeys.TITLE_TEXT_COLOR)))

        findViewById<View>(R.id.close_button).setOnClickListener { cancelLogin() }
        val closeButtonImage = findViewById<ImageView>(R.id.close_button_image)
        closeButtonImage.setBackgroundResource(closeButtonIconResId)

        val wv = findViewById<WebView>(R.id.webview)
        // The WebView is configured before any URL is loaded, so the redirect check is active from
        // the first navigation.
        prepareWebView()
        configureWebView(wv)

        loadingOverlay = createController()
        // Stays visible until the first onPageFinished or until the activity finishes.
        loadingOverlay?.show(this)

        loginUrl = intent.getStringExtra(IntentKeys.URL)
        redirectUri = intent.getStringExtra(IntentKeys.REDIRECT_URI)

        Logger.i(TAG, "Login URL: $loginUrl")
        Logger.i(TAG, "redirectUri: $redirectUri")

        // A missing or empty URL ends the activity with an error result without loading anything.
        if (loginUrl.isNullOrEmpty()) {
            finishWithErrorResult(GamebaseException(MemberWebViewLoginActivity::class.java.canonicalName, -1, "'url' is empty"))
        } else {
            wv.loadUrl(loginUrl!!)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView) {
        // LoginWebViewClient catches the redirect and load errors; the chrome client only logs
        // progress.
        webView.webViewClient = LoginWebViewClient()
        webView.webChromeClient = ProgressWebChromeClient()
        with(webView.settings) {
            // JavaScript and DOM storage are on for the loaded pages; useWideViewPort honors the
            // page's viewport tag, and overview mode off keeps it from zooming out to fit.
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = true
        }
    }

    /**
     * Get one-time session or access token from web view call back URL.
     *
     * @param aUrl The web view call back URL that contain one-time session or access token parameter.
     */
    private fun handleResultUrl(aUrl: String) {
        // Only the part before '?' is logged, so session and token values stay out of the log.
        Logger.v(TAG, "Login Result : ${aUrl.substringBefore('?')}")
        val uri = URI(aUrl)
        // Example: "session=abc&code=x=y" gives [("session","abc"), ("code","x=y")]. A bare "flag"
        // gives ("flag", null), and a URL with no query gives [("", null)].
        val queryParams = uri.query.orEmpty().split("&").map {
            val split = it.split("=", limit = 2)
            split[0] to split.getOrNull(1)
        }
        // If a key appears more than once, the first occurrence wins.
        val sessionKey = queryParams.firstOrNull { it.first == "session" }?.second // nullable
        val tokenKey = queryParams.firstOrNull { it.first == "token" }?.second // nullable
        val codeKey = queryParams.firstOrNull { it.first == "code" }?.second // nullable

        // A code without a session or token still ends in an error result.
        if (sessionKey.isNullOrEmpty() && tokenKey.isNullOrEmpty()) {
            val exception = GamebaseException(MemberWebViewLoginActivity::class.java.canonicalName, -1, "'Member WebView Login' one-time session or access token or one-time auth code is not exist.")
            finishWithErrorResult(exception)
            return
        }

        // Values that are empty but present still pass through. For example, "session=&token=t"
        // returns an empty session extra together with token "t".
        finishWithTokens(sessionKey, tokenKey, codeKey)
    }

    /**
     * Set Activity's result and finish.
     *
     * @param aSessionKey One-time session.
     */
    private fun finishWithTokens(aSessionKey: String?, aTokenKey: String?, aCodeKey: String?) {
        // Only the values that are present become extras, so the caller checks each key
        // separately.
        val intent = Intent()
        if (aSessionKey != null) {
            Logger.v(TAG, "Member WebView Login' one-time session received")
            intent.putExtra(IntentKeys.AUTH_SESSION, aSessionKey)
        }
        if (aTokenKey != null) {
            Logger.v(TAG, "Member WebView Login' access token received")
            intent.putExtra(IntentKeys.ACCESS_TOKEN, aTokenKey)
        }
        if (aCodeKey != null) {
            Logger.v(TAG, "Member WebView Login' auth code received")
            intent.putExtra(IntentKeys.AUTH_CODE, aCodeKey)
        }
        setResultAndFinish(Activity.RESULT_OK, intent)
    }

    /**
     * Set Activity's result as CANCEL.
     */
    private fun cancelLogin() {
        setResultAndFinish(Activity.RESULT_CANCELED, null)
    }

    /**
     * Set Activity's result as error.
     *
     * @param aError error
     */
    private fun finishWithErrorResult(aError: GamebaseException) {
        val intent = Intent()
        // The error goes back as JSON text, and RESULT_FIRST_USER sets it apart from both success
        // and cancel.
        intent.putExtra(IntentKeys.ERROR_JSON_STRING, aError.toJsonString())
        setResultAndFinish(Activity.RESULT_FIRST_USER, intent)
    }

    /**
     * Close loading dialog then set Activity's result and finish.
     *
     * @param aResultCode Result code.
     * @param aResultIntent The intent contain the login result data.
     */
    private fun setResultAndFinish(aResultCode: Int, aResultIntent: Intent?) {
        // The overlay is hidden before finish so it does not outlive the activity.
        loadingOverlay?.hide()
        setResult(aResultCode, aResultIntent)
        finish()
    }

    override fun onBackPressed() {
        // Back acts like the close button, and super is not called, so the activity ends with
        // RESULT_CANCELED.
        cancelLogin()
    }

    /**
     * Prepare web view.
     */
    private fun prepareWebView() {}

    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A null entry counts as a miss, so IDs with no view are looked up again on every call.
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache.put(id, view)
        }

        return view
    }

    fun clearViewCache() {
        // Later findCachedView calls then do fresh findViewById lookups.
        viewCache?.clear()
    }

    /**
     * Web view client will be used to support parsing one-time access token.
     */
    inner class LoginWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // WebView calls this overload from API N on, and its default implementation forwards
            // to the String overload. That overload's API < N check keeps a URL from being handled
            // twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url = request.url.toString()
                Logger.d(TAG, "shouldOverrideUrlLoading(${url.substringBefore('?')})")
                if (redirectUri != null) {
                    if (matchesRedirectPrefix(url, redirectUri!!)) {
                        // Returning true stops the WebView from loading the redirect, and the
                        // activity has already been finished with a result.
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d(TAG, "shouldOverrideUrlLoading(${url.substringBefore('?')})")
                if (redirectUri != null) {
                    if (matchesRedirectPrefix(url, redirectUri!!)) {
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        private fun matchesRedirectPrefix(aUrl: String, aRedirectUri: String): Boolean {
            if (aUrl.startsWith(aRedirectUri)) {
                handleResultUrl(aUrl)
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")
            // Runs for every page that finishes, so the overlay goes away after the first one.
            loadingOverlay?.hide()
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // For main-frame requests, the default implementation calls the legacy overload below.
            // Its API < M check then keeps the same error from being reported twice.
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A null description or request becomes the text "null", which will not equal
                // loginUrl.
                reportReceivedError(error?.errorCode ?: -1, error?.description.toString(), request?.url.toString())
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                reportReceivedError(errorCode, description, failingUrl.toString())
            }
        }

        private fun reportReceivedError(code: Int, description: String?, url: String?) {
            // Maps WebViewClient ERROR_* constants to a name and a text, and anything else becomes
            // ERROR_NOT_DEFINED. For example, ERROR_TIMEOUT with description "net::ERR_TIMED_OUT"
            // gives "ERROR_TIMEOUT(code) : Connection timed out(net::ERR_TIMED_OUT)".
            val (errorCodeString, errorDescription) = when (code) {
                ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
                ERROR_BAD_URL -> "ERROR_BAD_URL" to "Malformed URL"
                ERROR_CONNECT -> "ERROR_CONNECT" to "Failed to connect to the server"
                ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
                ERROR_FILE -> "ERROR_FILE" to "Generic file error"
                ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND" to "File not found"
                ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
                ERROR_IO -> "ERROR_IO" to "Failed to read or write to the server"
                ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
                ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
                ERROR_TIMEOUT -> "ERROR_TIMEOUT" to "Connection timed out"
                ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
                ERROR_UNKNOWN -> "ERROR_UNKNOWN" to "Generic error"
                ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"
                ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
                ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
                else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
            }

            val errorMessage = "$errorCodeString($code) : $errorDescription($description)"
            Logger.d(TAG, "onReceivedError($url): $errorMessage")
            // Uses exact string equality, so errors for subresources or later pages are only
            // logged, and the login page stays open.
            if (url == loginUrl) {
                finishWithErrorResult(GamebaseException(MemberWebViewLoginActivity::class.java.canonicalName, code, errorMessage))
            }
        }
    }

    /**
     * Web chrome client that logs the loading progress.
     */
    class ProgressWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress is only logged; the overlay does not track it.
            Logger.d(TAG, "onProgressChanged($newProgress)")
        }
    }

    companion object {
        private val TAG = MemberWebViewLoginActivity::class.java.simpleName
    }
}
