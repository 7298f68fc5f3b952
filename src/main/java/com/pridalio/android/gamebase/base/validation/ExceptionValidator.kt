/*
 * Routes exceptions to a swappable ExceptionHandler; when none is passed in, a rethrowing handler
 * is installed, so fail() throws by default.
 */
package com.pridalio.android.gamebase.base.validation

class ExceptionValidator(
    private var decorator: ExceptionHandler? = null
) {
    init {
        decorator ?: setDecorator(ThrowingDecorator())
    }

    fun setDecorator(validateDecorator: ExceptionHandler) {
        decorator = validateDecorator
    }

    fun handle(exception: Exception) {
        decorator?.handle(exception)
    }

    fun fail(message: String) {
        val e = RuntimeException(message)
        handle(e)
    }
}
