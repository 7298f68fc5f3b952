/*
 * Provides a base auth provider that logs in through a web view activity. login derives a
 * custom-scheme redirect URI and a login URL from the provider configuration, then launches the
 * login activity for result. onActivityResult turns the returned session, token or code into an
 * AuthCredential. providerName, set by initialize, feeds both the redirect URI and the credential,
 * so initialize must run before login. loginCallback lives from login until the first result with
 * the matching request code and is cleared afterwards. The credential is kept until logout or
 * withdraw clears it.
 */
package com.pridalio.android.gamebase.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ParameterValidator
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import java.net.URI
import java.util.Locale

abstract class MemberWebViewAuthProviderBase : AuthProvider {
    private var providerName: String? = null
    private var loginCallback: AuthProvider.AuthProviderLoginCallback? = null

    private var credential: AuthCredential? = null
    private var lastError: GamebaseException? = null

    /**
     * Prefers the member id and falls back to the user id; returns null when there is no
     * credential, either before a successful login or after logout or withdraw.
     */
    override fun getUid(): String? {
        var uid: String? = null
        if (credential != null) {
            uid = credential!!.getMemberId()
        }
        if (uid == null && credential != null) {
            uid = credential!!.getUserId()
        }

        return uid
    }

    override fun getToken(): String? {
        return null
    }

    override fun getProfile(): AuthProviderProfile? {
        return null
    }

    override fun isProviderLoggedIn(): Boolean {
        return true
    }

    override fun initialize(applicationContext: Context, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")

        // Each check overwrites lastError, so a passing second check resets it to null; on failure
        // providerName keeps its previous value and getProviderInitializeException exposes the
        // error.
        lastError = ParameterValidator.checkNotNull(applicationContext, "applicationContext")
        if (lastError != null) {
            return
        }

        lastError = ParameterValidator.checkNotNull(authProviderConfiguration, "authProviderConfiguration")
        if (lastError != null) {
            return
        }

        providerName = authProviderConfiguration.getProviderName()
    }

    override fun getProviderName(): String? {
        return providerName
    }

    open fun getLoginActivityClass(): Class<*> {
        return MemberWebViewLoginActivity::class.java
    }

    override fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, authProviderLoginCallback: AuthProvider.AuthProviderLoginCallback?) {
        Logger.d(TAG, "login()")

        val redirectUriBuilder: (String?, AuthProviderConfiguration?) -> String? = builder@{ name: String?, configuration: AuthProviderConfiguration? ->
            val providerName: String
            val uri: URI
            try {
                // A missing name or callback URL, or an unparsable URL, makes the builder return
                // null instead of throwing.
                providerName = name ?: throw NullPointerException()
                val callbackUrl = configuration?.getCallbackUrl() ?: throw NullPointerException()
                uri = URI(callbackUrl)
            } catch (e: Exception) {
                Logger.w(TAG, "'callbackUrl' is not exist in launchingInfo.")
                return@builder null
            }

            var uriPath = uri.path
            if (uriPath.isNullOrEmpty()) {
                uriPath = "/oauth/callback"
            }
            val logicalId = providerName.replace("_", "")
            val scheme = String.format("tcgb.%s.%s", activity.applicationContext.packageName, logicalId)
            URI(scheme, uri.host, uriPath, null, null).toString()
        }

        // The callback is stored first so each early-exit path can report error 3009 through it
        // and then clear it, which makes a later onActivityResult a no-op.
        loginCallback = authProviderLoginCallback

        val intent = Intent(activity, getLoginActivityClass())

        val redirectUri: String
        try {
            // A null result is turned into an exception so a single catch handles both a null
            // result and a thrown error.
            redirectUri = redirectUriBuilder(providerName, authProviderConfiguration) ?: throw NullPointerException()
        } catch (e: Exception) {
            loginCallback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", 3009, GamebaseException("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", -1, "'callbackUrl' is not exist in launchingInfo.")))
            loginCallback = null
            return
        }

        val params = hashMapOf<String, Any?>(
                "socialNetworkingServiceCode" to providerName,
                "clientId" to authProviderConfiguration.getClientId(),
                "svcUrl" to redirectUri
        )

        val tokenKind = authProviderConfiguration.getTokenKind()
        if (tokenKind != null) {
            params["tokenKind"] = tokenKind
        }

        // provider 이름별 추가 파라미터 처리
        when (providerName) {
            "appleid" -> params["socialNetworkingServiceSubCode"] = "sign_in_with_apple_js"
            "hangamejp", "hangamejp_email" -> params["isMobile"] = true
        }

        // Joins the entries as key=value pairs separated by "&", dropping the leading "&" of the
        // first item. For example, clientId=abc and svcUrl=x give "clientId=abc&svcUrl=x". The
        // order follows HashMap iteration, not insertion, and a null value is written as the text
        // "null".
        val query = params.entries.map { "&" + it.key + "=" + it.value }.fold("") { result, item ->
            if (result.isEmpty()) {
                // 가장 처음 핸들링시 "&"을 제거해 줌 (예: &key=value => key=value)
                item.substring(1)
            } else {
                result + item

            }
        }

        val gamebaseUri: URI
        try {
            // Only the scheme, authority and path of gamebaseUrl are kept; any query or fragment
            // it had is replaced by the built query.
            val gamebaseUrl = authProviderConfiguration.getGamebaseUrl() ?: throw NullPointerException()
            gamebaseUri = URI(gamebaseUrl)
        } catch (e: Exception) {
            loginCallback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", 3009, GamebaseException("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", -1, "'loginUrls.gamebaseUrl' is not exist in launchingInfo.")))
            loginCallback = null
            return
        }

        val scheme = gamebaseUri.scheme
        val authority = gamebaseUri.authority
        val path = gamebaseUri.path
        // This multi-argument URI constructor quotes characters that are illegal in a query, but
        // it leaves "&" and "=" inside values unchanged.
        val uri = URI(scheme, authority, path, query, null)

        // Without a configured title, provider "payco" yields "PAYCO Login", and a null provider
        // name yields "GAMEBASE Login".
        var windowTitle = authProviderConfiguration.getTitle()
        if (windowTitle == null) {
            val providerName = this.providerName ?: "GAMEBASE"
            windowTitle = providerName.toUpperCase(Locale.ROOT) + " Login"
        }

        val titleBgColor = authProviderConfiguration.getTitleBgColor() ?: "#FF4B96E6"
        val titleTextColor = authProviderConfiguration.getTitleTextColor() ?: "#FFFFFFFF"

        // Webview Activity 파라미터 세팅
        intent.putExtra("title", windowTitle)
        intent.putExtra("titleBgColor", titleBgColor)
        intent.putExtra("titleTextColor", titleTextColor)
        intent.putExtra("url", "$uri")                 // 게임베이스 인증 요청 URL
        intent.putExtra("redirectUri", redirectUri)

        // The result returns to the host activity, which has to forward it to onActivityResult
        // with this request code for the login to complete.
        activity.startActivityForResult(intent, WEBVIEW_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The callback is checked before the request code, so any result that arrives while no
        // login is pending is ignored and nothing is cleared.
        val callback = loginCallback
        if (callback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        if (requestCode != WEBVIEW_REQUEST_CODE) {
            return
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                val authSession: String? = data?.getStringExtra("authSession")
                val accessToken: String? = data?.getStringExtra("accessToken")
                val authCode: String? = data?.getStringExtra("authCode")

                // A session or an access token is required; an authorization code alone is
                // rejected. An empty but non-null value still passes the checks below and goes
                // into the map.
                if (authSession.isNullOrEmpty() && accessToken.isNullOrEmpty()) {
                    // authSession 또는 accessToken 중 하나는 있어야 한다.
                    loginCallback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", 3009, GamebaseException("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", -1, "AuthMemberWebViewLoginBase finished with success, but 'authSession' or 'accessToken' or 'authCode' is not exist.")))
                    loginCallback = null
                    return
                }

                // A null providerName here throws NullPointerException out of this method, before
                // the callback is cleared.
                val credentialMap = hashMapOf<String, Any>("provider_name" to (providerName ?: throw NullPointerException()))

                // provider 이름별 추가 파라미터 처리
                when (providerName) {
                    "appleid" -> credentialMap["sub_code"] = "sign_in_with_apple_js"
                    "hangame" -> credentialMap["sub_code"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.toLowerCase(Locale.ROOT)   // hangame의 subcode는 소문자
                }

                if (authSession != null) {
                    credentialMap["member_one_time_session"] = authSession
                    Logger.v(TAG, "authSession received.")
                }
                if (accessToken != null) {
                    credentialMap["access_token"] = accessToken
                    Logger.v(TAG, "accessToken received.")
                }
                if (authCode != null) {
                    credentialMap["authorization_code"] = authCode
                    Logger.v(TAG, "authCode received.")
                }

                // Stored so that getUid can read the member or user id from the same credential
                // that is handed to the caller.
                credential = AuthCredential(credentialMap)
                callback.onSuccess(credential, null)
            }
            // A cancelled web view results in onCancel rather than an error.
            Activity.RESULT_CANCELED -> {
                // 유저가 의도적으로 로그인을 취소했거나, 취소 버튼을 누른 상태, 여기선 에러를 반환하지 않음
                callback.onCancel()
            }
            else -> {
                // Any other result code is reported as error 3009, wrapping an exception built
                // from the activity's "errorJsonString" extra.
                val errorJsonString = data?.getStringExtra("errorJsonString")
                loginCallback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase", 3009, GamebaseException.from(errorJsonString)))
            }
        }

        // Cleared after every handled result, so each login call produces at most one callback.
        loginCallback = null
    }

    override fun logout(activity: Activity, callback: AuthProvider.AuthProviderLogoutCallback?) {
        Logger.d(TAG, "logout()")

        // Only the locally held credential is dropped; success is reported unconditionally, with
        // no server call.
        credential = null

        callback?.onSuccess()
    }

    override fun withdraw(activity: Activity, callback: AuthProvider.AuthProviderWithdrawCallback?) {
        Logger.d(TAG, "withdraw()")

        // Like logout, only the local credential is cleared and success is reported
        // unconditionally.
        credential = null

        callback?.onSuccess()
    }

    override fun getProviderInitializeException(): GamebaseException? {
        return lastError
    }

    companion object {
        private val TAG = "AuthMemberWebViewLoginBase"

        /**
         * Must match the code checked in onActivityResult; results carrying other request codes
         * are ignored.
         */
        private const val WEBVIEW_REQUEST_CODE: Int = 38503
    }
}
