/*
 * Each function passes tag and message straight to the Log call of the same level; @JvmStatic lets
 * Java call Logger.d directly.
 */
package com.pridalio.android.gamebase.base.log

import android.util.Log

/**
 * The SDK's log, written to android.util.Log.
 */
object Logger {
    @JvmStatic
    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable?) {
        // Only errors take a throwable; a null one logs just the message.
        Log.e(tag, message, throwable)
    }
}
