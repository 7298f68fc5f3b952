/*
 * One shared Gson instance converts every subclass; toJsonString writes the runtime class's fields
 * and, by Gson's default, leaves out null ones.
 */
package com.pridalio.android.gamebase.base

import com.google.gson.Gson

/**
 * Base of the data classes that go to and come from the server as JSON.
 */
open class ValueObject {
    fun toJsonString(): String = gson.toJson(this)

    companion object {
        private val gson = Gson()

        @JvmStatic
        fun <T> fromJson(json: String?, classOfT: Class<T>): T? = gson.fromJson(json, classOfT)
    }
}
