/*
 * A fun interface, so a lambda can stand in for the server, as the tests do to script replies.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.network.GamebaseRequest
import com.pridalio.android.gamebase.websocket.RequestResultCallback

/**
 * Sends a request to the game server; the callback gets the server's reply or the transport error.
 */
fun interface RequestExecutor {
    fun request(request: GamebaseRequest, callback: RequestResultCallback)
}
