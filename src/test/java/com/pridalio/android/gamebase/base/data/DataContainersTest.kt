/*
 * Checks the printed forms of DataOut and GamebaseDataContainer, and that a GamebaseException
 * survives a JSON round trip together with its cause.
 */
package com.pridalio.android.gamebase.base.data

import com.pridalio.android.gamebase.base.GamebaseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataContainersTest {
    @Test
    fun containersPrintAndErrorsRoundTrip() {
        assertEquals("GBDataOut(data=ticket, exception=null)", DataOut("ticket", null).toString())
        // The container prints as JSON whose data field holds the raw string, so its inner quotes
        // come out escaped.
        assertEquals("""{"data":"{\"level\":3}"}""", "${GamebaseDataContainer("{\"level\":3}")}")

        val error = GamebaseException("com.example.Login", 3009, "login failed", GamebaseException("screen", -1, "page failed"))
        // from restores domain, code, message and the nested cause; it returns null for null or
        // malformed input.
        val back = GamebaseException.from(error.toJsonString())!!
        assertEquals(listOf<Any?>("com.example.Login", 3009, "login failed"), listOf(back.domain, back.code, back.message))
        assertEquals("page failed", (back.cause as GamebaseException).message)
        assertNull(GamebaseException.from(null))
        assertNull(GamebaseException.from("{not json"))
    }
}
