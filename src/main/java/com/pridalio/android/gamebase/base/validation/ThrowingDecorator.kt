/*
 * Handler that rethrows each exception, so failures surface at the caller.
 */
package com.pridalio.android.gamebase.base.validation

class ThrowingDecorator : ExceptionHandler() {
    override fun handle(exception: Exception) {
        throw exception
    }
}
