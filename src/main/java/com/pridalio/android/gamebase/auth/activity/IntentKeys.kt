/*
 * String keys the login activity uses to read its launch extras (title, colors, URL, redirect URI)
 * and to write its session, token, code or error results.
 */
package com.pridalio.android.gamebase.auth.activity

object IntentKeys {
    const val TITLE = "title"
    const val TITLE_BG_COLOR = "titleBgColor"
    const val TITLE_TEXT_COLOR = "titleTextColor"
    const val URL = "url"
    const val REDIRECT_URI = "redirectUri"
    const val AUTH_SESSION = "authSession"
    const val ACCESS_TOKEN = "accessToken"
    const val AUTH_CODE = "authCode"

    const val ERROR_JSON_STRING = "errorJsonString"
}
