package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.RequestExecutor
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.callbacks.invokeCallback
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Queries the terms and the user's agreements, and sends the user's updated agreements, through
 * the given executor.
 */
class GamebaseTerms(mWebSocket: RequestExecutor) {
    private val requestExecutor: RequestExecutor = mWebSocket

    /**
     * The terms with this user's agreements; without a user id, none are agreed.
     */
    fun queryTerms(userId: String?, callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        Logger.d(TAG, "queryTerms()")
        requestExecutor.request(QueryTermsRequest(userId)) { _, response, exception ->
            when {
                exception != null -> invokeCallback(callback, null, exception)
                response == null -> invokeCallback(callback, null, TermsUtils.webSocketNullResponseError)
                !response.isSuccess() -> invokeCallback(callback, null, response.toGamebaseException(DOMAIN, "queryTerms"))
                else -> {
                    val result = GamebaseQueryTermsResult.from(response.getResponseBody())
                    val error = if (result == null) {
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, 8999, "Failed to convert response to GamebaseQueryTermsResult.")
                    } else {
                        null
                    }
                    invokeCallback(callback, result, error)
                }
            }
        }
    }

    /**
     * Sends the user's agreement to each of the contents of the terms termsSeq.
     */
    fun updateTerms(termsSeq: Int, userId: String, contents: List<GamebaseTermsContent>, callback: GamebaseCallback?) {
        Logger.d(TAG, "updateTerms()")
        val payload = JSONObject()
        payload.put("contents", JSONArray(contents.map { JSONObject(it.toJsonString()) }))
        requestExecutor.request(UpdateTermsRequest(termsSeq, userId, payload)) { _, response, exception ->
            val error = when {
                exception != null -> exception
                response == null -> TermsUtils.webSocketNullResponseError
                !response.isSuccess() -> response.toGamebaseException(DOMAIN, "updateTerms")
                else -> null
            }
            invokeCallback(callback, error)
        }
    }

    companion object {
        private const val TAG = "GamebaseTerms"
        private const val DOMAIN = "com.pridalio.android.gamebase.terms.GamebaseTerms"
    }
}
