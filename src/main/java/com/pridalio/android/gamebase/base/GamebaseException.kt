/*
 * Only GamebaseException causes are written, so from rebuilds a chain that ends at the first other
 * cause; stack traces are lost.
 */
package com.pridalio.android.gamebase.base

import org.json.JSONException
import org.json.JSONObject

/**
 * An error with the domain that raised it and its code. It crosses activities as JSON; a cause
 * that is itself a GamebaseException travels with it.
 */
open class GamebaseException(
    val domain: String?,
    val code: Int,
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause) {

    constructor(domain: String?, code: Int, cause: Throwable?) : this(domain, code, cause?.message, cause)

    /**
     * Each GamebaseException cause adds one nested error level, so A caused by B caused by C gives
     * three levels; JSONObject.put with null removes the key, so a null domain or message is left
     * out.
     */
    fun toJsonString(): String {
        val json = JSONObject()
        json.put("domain", domain)
        json.put("code", code)
        json.put("message", message)
        (cause as? GamebaseException)?.let { json.put("error", JSONObject(it.toJsonString())) }
        return json.toString()
    }

    companion object {
        /**
         * The exception written by toJsonString, or null for null or unreadable JSON.
         */
        @JvmStatic
        fun from(jsonString: String?): GamebaseException? {
            if (jsonString == null) {
                return null
            }
            return try {
                val json = JSONObject(jsonString)
                // A missing code makes getInt throw, so from gives null; absent texts stay null
                // and the nested error is rebuilt by a recursive call.
                GamebaseException(
                    json.optString("domain", null),
                    json.getInt("code"),
                    json.optString("message", null),
                    from(json.optJSONObject("error")?.toString())
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
