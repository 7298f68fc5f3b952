/*
 * Checks ExceptionValidator.fail in two modes. Without a decorator it throws a RuntimeException
 * carrying the message. With a ReportingDecorator it writes one internal report instead of
 * throwing. That report's error JSON is parsed back to check code 3, the message, and a domain
 * that names the calling test method.
 */
package com.pridalio.android.gamebase.base.validation

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.report.ReportingDecorator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ExceptionValidatorTest {
    @Test
    fun failThrowsByDefault() {
        assertEquals("userId is empty", assertThrows(RuntimeException::class.java) { ExceptionValidator().fail("userId is empty") }.message)
    }

    @Test
    fun reportingDecoratorReportsTheCallingFrameInstead() {
        // With the decorator, this call must not throw; the report appears in the log.
        ExceptionValidator(ReportingDecorator(GamebaseInternalReport())).fail("userId is empty")

        val report = ShadowLog.getLogsForTag("GamebaseInternalReport").single().msg
        assertTrue(report.startsWith("type: InternalReportValidateDecorator, message: Validation of parameter failed."))
        val error = GamebaseException.from(report.substringAfter("error: "))!!
        assertEquals(3, error.code)
        assertEquals("userId is empty", error.message)
        // The domain is the caller's class and method followed by (line : N), so any line number
        // matches.
        assertTrue(error.domain!!.matches(Regex("""${javaClass.name}\.reportingDecoratorReportsTheCallingFrameInstead\(line : \d+\)""")))
    }
}
