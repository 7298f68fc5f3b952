/*
 * Each factory picks one GamebaseException constructor; newErrorWithAppendMessage stores the
 * message exactly as given and sets no cause, for example the text 'userId' is null.
 */
package com.pridalio.android.gamebase.base

/**
 * Builds the SDK's errors.
 */
object GamebaseError {
    /**
     * An error caused by another; its message is the cause's.
     */
    @JvmStatic
    fun newError(domain: String, code: Int, cause: Exception?): GamebaseException =
        GamebaseException(domain, code, cause)

    @JvmStatic
    fun newErrorWithAppendMessage(domain: String, code: Int, message: String): GamebaseException =
        GamebaseException(domain, code, message)
}
