/*
 * A fun interface, so a lambda taking one message can serve as the handler.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

/**
 * Gets each message that GamebaseEventHandlerManager dispatches.
 */
fun interface GamebaseEventHandler {
    fun onEventHandler(message: GamebaseEventMessage)
}
