/*
 * A single shared instance whose report passes its three arguments unchanged to the inherited
 * sendReport, which logs them as one warning.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Shared reporter for code that holds no GamebaseInternalReport of its own.
 */
object ErrorReporter : GamebaseInternalReport() {
    @JvmStatic
    fun report(type: String, message: String, exception: GamebaseException?) {
        sendReport(type, message, exception)
    }
}
