/*
 * Process-wide state: one access token that request classes read while they are constructed, and
 * the rule for turning an exception into success.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Entry point state shared by the SDK's managers: the result rule and the access token sent with
 * each request.
 */
object Gamebase {
    private var accessToken: String? = null

    /**
     * A call succeeded exactly when it reported no exception.
     */
    @JvmStatic
    fun isSuccess(gamebaseException: GamebaseException?): Boolean = gamebaseException == null

    /**
     * The token given by the last setAccessToken, null until then.
     */
    @JvmStatic
    fun getAccessToken(): String? = accessToken

    /**
     * Null clears it; requests already built keep the token they read.
     */
    @JvmStatic
    fun setAccessToken(token: String?) {
        accessToken = token
    }
}
