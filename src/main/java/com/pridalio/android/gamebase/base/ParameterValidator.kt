/*
 * Returns the error rather than throwing it, leaving the caller to report it.
 */
package com.pridalio.android.gamebase.base

/**
 * Checks the parameters given to the SDK.
 */
object ParameterValidator {
    /**
     * An error naming the parameter when it is null, else null.
     */
    @JvmStatic
    fun checkNotNull(value: Any?, name: String): GamebaseException? =
        if (value == null) {
            // The domain is this class's full name and the code is always 3.
            GamebaseError.newErrorWithAppendMessage(ParameterValidator::class.java.name, 3, "'$name' is null")
        } else {
            null
        }
}
