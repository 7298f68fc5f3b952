/*
 * Null-tolerant helpers that forward results to optional callbacks: a null callback makes each
 * call a no-op, and data, error, credential and profile are passed through unchanged, even when
 * null.
 */
package com.pridalio.android.gamebase.callbacks

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

private const val DEBUG = false

/**
 * Passes data and error together in one call, without checking which one is set.
 */
fun <T> invokeCallback(callback: GamebaseDataCallback<T>?, data: T?, error: GamebaseException?) {
    callback?.onCallback(data, error)
}

fun invokeCallback(callback: GamebaseCallback?, error: GamebaseException?) {
    callback?.onCallback(error)
}

fun notifySuccess(callback: AuthProvider.AuthProviderLoginCallback?, credential: AuthCredential?, profile: AuthProviderProfile?) {
    callback?.onSuccess(credential, profile)
}

fun notifyCancel(callback: AuthProvider.AuthProviderLoginCallback?) {
    callback?.onCancel()
}

fun notifyFailure(callback: AuthProvider.AuthProviderLoginCallback?, e: GamebaseException?) {
    callback?.onError(e)
}
