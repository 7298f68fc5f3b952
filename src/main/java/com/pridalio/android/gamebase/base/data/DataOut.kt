/*
 * Immutable pair of a result and its error, printed as GBDataOut.
 */
package com.pridalio.android.gamebase.base.data

data class DataOut<out A, out B>(val data: A, val exception: B) {

    override fun toString(): String {
        return "GBDataOut(data=$data, exception=$exception)"
    }

}
