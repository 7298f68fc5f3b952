/*
 * A fun interface, so a lambda can receive the reply; GamebaseTerms lets a non-null exception win
 * over any response.
 */
package com.pridalio.android.gamebase.websocket

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.GamebaseRequestInfo

/**
 * Gets the server's reply to one request, or the error that kept it from arriving.
 */
fun interface RequestResultCallback {
    fun onResult(requestInfo: GamebaseRequestInfo, response: GamebaseResponse?, exception: GamebaseException?)
}
