/*
 * A fun interface, so a two-argument lambda can be passed; T is chosen per call.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Receives a call's data, or the error that stopped it.
 */
fun interface GamebaseDataCallback<T> {
    fun onCallback(data: T?, gamebaseException: GamebaseException?)
}
