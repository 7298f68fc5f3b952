/*
 * Turns a report into one warning log line; open so shared reporters can inherit sendReport.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Writes one internal report, with its type, message and the error as JSON, through Logger.
 */
open class GamebaseInternalReport {
    fun sendReport(type: String, message: String, exception: GamebaseException?) {
        // A null exception prints as error: null; otherwise its JSON, with nested Gamebase causes,
        // is inlined.
        Logger.w(TAG, "type: $type, message: $message, error: ${exception?.toJsonString()}")
    }

    companion object {
        private const val TAG = "GamebaseInternalReport"
    }
}
