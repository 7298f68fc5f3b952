/*
 * Exception handler that sends an internal report instead of throwing, naming the frame at index 1
 * of the exception's stack trace.
 */
package com.pridalio.android.gamebase.report

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.validation.ExceptionHandler

class ReportingDecorator(
    val internalReport: GamebaseInternalReport
) : ExceptionHandler() {

    override fun handle(exception: Exception) {
        var stackTrace = "exception.stackTrace[1] is null"
        try {
            // Frame 0 is where the exception was created, so frame 1 is that method's caller; a
            // trace with fewer than two frames throws here and keeps the default text.
            val stackTraceElement = exception.stackTrace[1]!!

            stackTrace = "${stackTraceElement.className}.${stackTraceElement.methodName}(line : ${stackTraceElement.lineNumber})"
        } catch (ignored: Exception) {
            // keep the default description
        }

        internalReport.sendReport(
            "InternalReportValidateDecorator",
            "Validation of parameter failed.",
            GamebaseError.newError(
                stackTrace,
                3,
                exception
            )
        )
    }
}
