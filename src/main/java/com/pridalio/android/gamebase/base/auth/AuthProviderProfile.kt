package com.pridalio.android.gamebase.base.auth

/**
 * A provider's profile of the user; web view logins have none.
 */
interface AuthProviderProfile
