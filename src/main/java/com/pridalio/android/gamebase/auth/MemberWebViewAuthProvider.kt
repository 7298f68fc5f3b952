package com.pridalio.android.gamebase.auth

/**
 * The web view login provider that the program creates.
 */
class MemberWebViewAuthProvider : MemberWebViewAuthProviderBase()
