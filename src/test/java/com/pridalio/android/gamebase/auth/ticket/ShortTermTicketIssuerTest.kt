/*
 * Checks issueShortTermTicket, a suspend call that returns a Pair of ticket and error. Against
 * GameServerStub it returns a distinct ticket per user, and each failure path yields a null ticket
 * with a GamebaseException. A lambda RequestExecutor replies synchronously with a chosen response
 * or error, and internal report log lines are counted to see which failures get reported.
 */
package com.pridalio.android.gamebase.auth.ticket

import com.pridalio.android.gamebase.RequestExecutor
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.GamebaseRequestInfo
import com.pridalio.android.gamebase.server.GameServerStub
import com.pridalio.android.gamebase.websocket.GamebaseResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShortTermTicketIssuerTest {
    /**
     * Builds an executor that answers every request at once with the given response and exception.
     */
    private fun replying(response: GamebaseResponse?, exception: GamebaseException? = null) =
        RequestExecutor { request, callback -> callback.onResult(GamebaseRequestInfo(request), response, exception) }

    /**
     * Robolectric's log starts empty for each test, so these counts add up only within one test.
     */
    private fun reports() = ShadowLog.getLogsForTag("GamebaseInternalReport").count { it.msg.startsWith("type: suspendIssueShortTermTicket") }

    @Test
    fun resumesWithTheTicketTheServerIssued() = runBlocking {
        val server = GameServerStub()
        val (first, error) = issueShortTermTicket(server, "APP", "user-1", 600)
        val (second, _) = issueShortTermTicket(server, "APP", "user-2", 600)

        assertNull(error)
        assertNotNull(first)
        assertEquals(server.issuedTicket("APP", "user-1"), first)
        assertEquals(server.issuedTicket("APP", "user-2"), second)
        assertNotEquals(first, second)
    }

    @Test
    fun eachFailureResumesWithNullAndTheError() = runBlocking {
        // A null executor yields code 8999 without writing a report, because the count is still 1
        // after the next case.
        assertEquals(Pair(null, 8999), issueShortTermTicket(null, "APP", "user-1", 600).let { it.first to it.second?.code })

        val (noReply, noReplyError) = issueShortTermTicket(replying(null), "APP", "user-1", 600)
        assertNull(noReply)
        assertEquals(8999, noReplyError?.code)
        assertEquals(1, reports())

        // A successful header with no ticket is handled like no reply: code 8999 and one more
        // report.
        val noTicket = GamebaseResponse("""{"header":{"isSuccessful":true,"resultCode":0}}""")
        assertEquals(8999, issueShortTermTicket(replying(noTicket), "APP", "user-1", 600).second?.code)
        assertEquals(2, reports())

        // The stub refuses an empty user id. Its code passes through, with the ticket class name
        // as domain.
        val (refused, refusal) = issueShortTermTicket(GameServerStub(), "APP", "", 600)
        assertNull(refused)
        assertEquals(GameServerStub.BAD_REQUEST, refusal?.code)
        assertEquals("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", refusal?.domain)

        val transport = GamebaseException("socket", 1, "closed")
        // An exception from the executor comes back as the same instance, not wrapped.
        assertSame(transport, issueShortTermTicket(replying(null, transport), "APP", "user-1", 600).second)
    }
}
