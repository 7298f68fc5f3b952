/*
 * The tests show the order: initialize, then login, which opens a screen for result; the host must
 * forward onActivityResult, and each login ends in one callback method.
 */
package com.pridalio.android.gamebase.base.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * A way to log in, as the SDK drives it.
 */
interface AuthProvider {
    fun initialize(applicationContext: Context, authProviderConfiguration: AuthProviderConfiguration)

    fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, authProviderLoginCallback: AuthProviderLoginCallback?)

    /**
     * The web view provider ignores request codes other than its own.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun logout(activity: Activity, callback: AuthProviderLogoutCallback?)

    fun withdraw(activity: Activity, callback: AuthProviderWithdrawCallback?)

    fun getUid(): String?

    fun getToken(): String?

    fun getProfile(): AuthProviderProfile?

    fun isProviderLoggedIn(): Boolean

    fun getProviderName(): String?

    fun getProviderInitializeException(): GamebaseException?

    interface AuthProviderLoginCallback {
        fun onSuccess(credential: AuthCredential?, profile: AuthProviderProfile?)

        fun onCancel()

        // The tests get code 3009 here, with the screen's own error as cause.
        fun onError(exception: GamebaseException?)
    }

    /**
     * The logout and withdraw callbacks have only onSuccess, so neither can report a failure.
     */
    interface AuthProviderLogoutCallback {
        fun onSuccess()
    }

    interface AuthProviderWithdrawCallback {
        fun onSuccess()
    }
}
