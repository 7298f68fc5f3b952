/*
 * Each operation builds a request, passes it to the executor and turns the reply into one callback
 * call, with replyError ranking the three failure sources for both. queryTerms also parses the
 * body and reports error 8999 when that gives null.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.RequestExecutor
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.callbacks.invokeCallback
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import com.pridalio.android.gamebase.websocket.GamebaseResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Queries the terms and the user's agreements, and sends the user's updated agreements, through
 * the given executor.
 */
class GamebaseTerms(private val requestExecutor: RequestExecutor) {

    /**
     * The terms with this user's agreements; without a user id, none are agreed.
     */
    fun queryTerms(userId: String?, callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        Logger.d(TAG, "queryTerms()")
        // The callback runs on whichever thread the executor replies on; nothing here switches
        // threads.
        requestExecutor.request(QueryTermsRequest(userId)) { _, response, exception ->
            val error = replyError(response, exception, "queryTerms")
            if (error != null) {
                invokeCallback(callback, null, error)
                // Returns from the lambda only; the result is not parsed after an error.
                return@request
            }
            // response is non-null here since replyError returned null; the whole text, header
            // included, goes to the parser.
            val result = GamebaseQueryTermsResult.from(response?.getResponseBody())
            val parseError = if (result == null) {
                // So the callback gets either a result or an error, never neither.
                GamebaseError.newErrorWithAppendMessage(DOMAIN, 8999, "Failed to convert response to GamebaseQueryTermsResult.")
            } else {
                null
            }
            invokeCallback(callback, result, parseError)
        }
    }

    /**
     * Sends the user's agreement to each of the contents of the terms termsSeq.
     */
    fun updateTerms(termsSeq: Int, userId: String, contents: List<GamebaseTermsContent>, callback: GamebaseCallback?) {
        Logger.d(TAG, "updateTerms()")
        val payload = JSONObject()
        // Each item's JSON text is parsed back into a JSONObject so it nests as an object, not a
        // quoted string; an empty list sends an empty array.
        payload.put("contents", JSONArray(contents.map { JSONObject(it.toJsonString()) }))
        requestExecutor.request(UpdateTermsRequest(termsSeq, userId, payload)) { _, response, exception ->
            invokeCallback(callback, replyError(response, exception, "updateTerms"))
        }
    }

    /**
     * The transport error, the null-reply error, or the server's failure; null for a successful
     * reply.
     */
    private fun replyError(response: GamebaseResponse?, exception: GamebaseException?, apiId: String): GamebaseException? = when {
        // Order matters: a transport error wins even if a reply came, and isSuccess is asked only
        // of a non-null reply. A failed header with resultCode 503 gives code 503.
        exception != null -> exception
        response == null -> TermsUtils.webSocketNullResponseError
        !response.isSuccess() -> response.toGamebaseException(DOMAIN, apiId)
        else -> null
    }

    companion object {
        private const val TAG = "GamebaseTerms"
        private const val DOMAIN = "com.pridalio.android.gamebase.terms.GamebaseTerms"
    }
}
