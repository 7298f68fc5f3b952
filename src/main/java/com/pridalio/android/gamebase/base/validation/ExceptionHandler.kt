/*
 * Strategy base: each subclass decides how a given exception is dealt with.
 */
package com.pridalio.android.gamebase.base.validation

abstract class ExceptionHandler {
    abstract fun handle(exception: Exception)
}
