/*
 * A fun interface, so a one-argument lambda can be passed, as the tests do.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Receives the end of a call: null on success, else the error.
 */
fun interface GamebaseCallback {
    fun onCallback(gamebaseException: GamebaseException?)
}
