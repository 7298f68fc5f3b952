/*
 * The header is parsed once and the raw text is kept for callers to parse; text that is not JSON,
 * or has no header, counts as failed with code -1. A failed header with resultCode 503 and message
 * down makes toGamebaseException(d, "queryTerms") give code 503 and message queryTerms failed :
 * down.
 */
package com.pridalio.android.gamebase.websocket

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONException
import org.json.JSONObject

/**
 * The server's JSON reply. Its "header" tells success and the result code and message; the rest
 * is the data the request asked for.
 */
class GamebaseResponse(private val json: String) {
    /**
     * Parse errors are caught, so construction never throws.
     */
    private val header: JSONObject? = try {
        JSONObject(json).optJSONObject("header")
    } catch (e: JSONException) {
        null
    }

    private val resultCode: Int
        get() = header?.optInt("resultCode", -1) ?: -1

    private val resultMessage: String?
        get() = header?.optString("resultMessage", null)

    /**
     * A missing flag means failure.
     */
    fun isSuccess(): Boolean = header?.optBoolean("isSuccessful") == true

    fun getResponseBody(): String = json

    fun getErrorDescription(): String = "resultCode: $resultCode, resultMessage: $resultMessage"

    /**
     * The server's failure as an error of the given domain, naming the request it answers.
     */
    fun toGamebaseException(domain: String, id: String): GamebaseException =
        GamebaseException(domain, resultCode, "$id failed : $resultMessage")

    override fun toString(): String = json
}
