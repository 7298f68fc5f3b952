/*
 * The getters return what was passed; only providerName is required, so callers name the others,
 * which default to null.
 */
package com.pridalio.android.gamebase.base.auth

/**
 * A provider's settings: its name and client id, the login URLs, and the login screen's title
 * and colours (null for the defaults).
 */
class AuthProviderConfiguration(
    private val providerName: String?,
    private val clientId: String? = null,
    private val gamebaseUrl: String? = null,
    private val callbackUrl: String? = null,
    private val tokenKind: String? = null,
    private val title: String? = null,
    private val titleBgColor: String? = null,
    private val titleTextColor: String? = null
) {
    fun getProviderName(): String? = providerName

    fun getClientId(): String? = clientId

    /**
     * The tests expect the web view login to keep only this URL's scheme, host and path.
     */
    fun getGamebaseUrl(): String? = gamebaseUrl

    fun getCallbackUrl(): String? = callbackUrl

    fun getTokenKind(): String? = tokenKind

    /**
     * When null, the tests expect the provider name in upper case followed by Login.
     */
    fun getTitle(): String? = title

    fun getTitleBgColor(): String? = titleBgColor

    fun getTitleTextColor(): String? = titleTextColor
}
