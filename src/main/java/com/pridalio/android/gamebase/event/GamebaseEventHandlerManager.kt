/*
 * Process-wide registry that fans event messages out to every registered handler; dispatch hands
 * the delivery loop to GamebaseScope.launch instead of calling handlers itself.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.base.coroutine.GamebaseScope
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import java.util.concurrent.CopyOnWriteArrayList

object GamebaseEventHandlerManager {
    /**
     * A copy-on-write list lets handlers be added or removed while a delivery loop runs; the loop
     * sees the snapshot taken when it started, and a handler added twice is called twice.
     */
    private val handlers: CopyOnWriteArrayList<GamebaseEventHandler> = CopyOnWriteArrayList()

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        handlers.add(handler)
    }

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        handlers.remove(handler)
    }

    @JvmStatic
    fun clearHandlers() {
        handlers.clear()
    }

    @JvmStatic
    fun dispatch(message: GamebaseEventMessage) {
        GamebaseScope.launch(
            tag = "GamebaseEventHandlerManager.notify",
            block = {
                for (handler in handlers) {
                    handler.onEventHandler(message)
                }
            }
        )
    }
}
