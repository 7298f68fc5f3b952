/*
 * Tests GamebaseEventHandlerManager's shared handler list and its dispatch, which delivers each
 * message to every registered handler off the calling thread. Because delivery is asynchronous,
 * dispatchAndWait clears the record, dispatches, and polls until enough entries arrive. The
 * manager is a singleton, so handlers are cleared before every test.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.velmelio.boostm.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class GamebaseEventHandlerManagerTest {
    /**
     * Synchronized because handlers add entries on the delivery thread while the test thread
     * reads.
     */
    private val handled: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val threads: MutableList<Thread> = Collections.synchronizedList(mutableListOf())
    private val first = GamebaseEventHandler { handled.add("first:${it.category}"); threads.add(Thread.currentThread()) }
    private val second = GamebaseEventHandler { handled.add("second:${it.category}") }

    /**
     * Clearing first means count covers only this message's deliveries.
     */
    private fun dispatchAndWait(category: String, count: Int) {
        handled.clear()
        GamebaseEventHandlerManager.dispatch(GamebaseEventMessage(category, null))
        waitUntil { handled.size >= count }
    }

    @Before
    fun clear() {
        GamebaseEventHandlerManager.clearHandlers()
    }

    @Test
    fun eachHandlerGetsEachMessageInOrderOffTheCaller() {
        GamebaseEventHandlerManager.addHandler(first)
        GamebaseEventHandlerManager.addHandler(second)
        // Adding the same handler twice makes it run twice per message, in the order added.
        GamebaseEventHandlerManager.addHandler(first)
        dispatchAndWait("push", 3)
        assertEquals(listOf("first:push", "second:push", "first:push"), handled)
        assertNotSame(Thread.currentThread(), threads.first())

        // Removal takes out one entry, the earlier one, so the remaining order is second then
        // first.
        GamebaseEventHandlerManager.removeHandler(first)
        dispatchAndWait("kickout", 2)
        assertEquals(listOf("second:kickout", "first:kickout"), handled)

        GamebaseEventHandlerManager.clearHandlers()
        GamebaseEventHandlerManager.addHandler(second)
        dispatchAndWait("observer", 1)
        assertEquals(listOf("second:observer"), handled)

        // A handler that removes itself during delivery does not stop the next handler from
        // getting the same message.
        val once = object : GamebaseEventHandler {
            override fun onEventHandler(message: GamebaseEventMessage) = GamebaseEventHandlerManager.removeHandler(this)
        }
        GamebaseEventHandlerManager.clearHandlers()
        GamebaseEventHandlerManager.addHandler(once)
        GamebaseEventHandlerManager.addHandler(second)
        dispatchAndWait("push", 1)
        assertEquals(listOf("second:push"), handled)
    }

    @Test
    fun aThrowingHandlerIsLoggedUnderTheTagAndLaterMessagesStillGoOut() {
        GamebaseEventHandlerManager.addHandler { throw IllegalStateException("handler broke") }
        // With count 0 the wait ends at once; the next line waits for the logged exception
        // instead.
        dispatchAndWait("push", 0)
        waitUntil { ShadowLog.getLogsForTag("GamebaseEventHandlerManager.notify").any { it.throwable is IllegalStateException } }

        GamebaseEventHandlerManager.clearHandlers()
        GamebaseEventHandlerManager.addHandler(second)
        // Delivery keeps working after a handler has thrown.
        dispatchAndWait("push", 1)
        assertEquals(listOf("second:push"), handled)
    }
}
