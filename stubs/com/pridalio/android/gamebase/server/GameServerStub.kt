/*
 * Stand-in for the game server, which can't be had. It answers, on the caller's thread, each
 * request the project sends (image notices, short-term tickets, query and update terms) from the
 * state it keeps: the notice pages and terms it was given, the tickets it issued and each user's
 * agreements as updateTerms sent them. A request it can't serve gets a failure reply.
 */
package com.pridalio.android.gamebase.server

import com.pridalio.android.gamebase.RequestExecutor
import com.pridalio.android.gamebase.base.websocket.GamebaseRequestInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.network.GamebaseRequest
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContentDetail
import com.pridalio.android.gamebase.websocket.GamebaseResponse
import com.pridalio.android.gamebase.websocket.RequestResultCallback
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class GameServerStub : RequestExecutor {
    private val noticePages = mutableListOf<ImageNoticeInfo.ImageNoticePage>()
    private val tickets = mutableMapOf<Pair<String, String>, String>()
    private var terms: GamebaseQueryTermsResult? = null
    private val agreements = mutableMapOf<String, MutableMap<Int, Boolean>>()

    fun addNoticePage(imageURL: String, clickScheme: String) {
        noticePages.add(ImageNoticeInfo.ImageNoticePage(imageURL, clickScheme))
    }

    fun setTerms(termsSeq: Int, termsVersion: String, termsCountryType: String, contents: List<GamebaseTermsContentDetail>) {
        terms = GamebaseQueryTermsResult(termsSeq, termsVersion, termsCountryType, contents)
    }

    /** The last ticket issued for the app and user, null if none was. */
    fun issuedTicket(appId: String, userId: String): String? = tickets[appId to userId]

    override fun request(request: GamebaseRequest, callback: RequestResultCallback) {
        val reply = try {
            when (request.apiId) {
                "getImageNotices" -> success(ImageNoticeInfo(noticePages.toList()).toJsonString())
                "issueShortTermTicket" -> issueTicket(request)
                "queryTerms" -> queryTerms(request.postBody.optString("userId", null))
                "updateTerms" -> updateTerms(request.postBody)
                else -> failure(NOT_FOUND, "unknown api '${request.apiId}'")
            }
        } catch (e: JSONException) {
            failure(BAD_REQUEST, "invalid request : ${e.message}")
        }
        callback.onResult(GamebaseRequestInfo(request), GamebaseResponse(reply.toString()), null)
    }

    private fun issueTicket(request: GamebaseRequest): JSONObject {
        val ticket = UUID.randomUUID().toString()
        tickets[request.appId to userId(request.postBody)] = ticket
        return success("{}").put("ticket", ticket)
    }

    private fun queryTerms(userId: String?): JSONObject {
        val current = terms ?: return failure(NOT_FOUND, "no terms")
        val agreed = agreements[userId].orEmpty()
        val contents = current.contents.map { it.copy(agreed = agreed[it.termsContentSeq] ?: false) }
        return success(current.copy(contents = contents).toJsonString())
    }

    private fun updateTerms(body: JSONObject): JSONObject {
        val current = terms ?: return failure(NOT_FOUND, "no terms")
        if (body.getInt("termsSeq") != current.termsSeq) {
            return failure(BAD_REQUEST, "unknown termsSeq ${body.getInt("termsSeq")}")
        }
        val userAgreements = agreements.getOrPut(userId(body)) { mutableMapOf() }
        val contents = body.getJSONArray("contents")
        for (i in 0 until contents.length()) {
            val content = contents.getJSONObject(i)
            userAgreements[content.getInt("termsContentSeq")] = content.getBoolean("agreed")
        }
        return success("{}")
    }

    private fun userId(body: JSONObject): String =
        body.optString("userId").ifEmpty { throw JSONException("missing userId") }

    private fun success(json: String): JSONObject = JSONObject(json).put("header", header(true, 0, "SUCCESS"))

    private fun failure(resultCode: Int, resultMessage: String): JSONObject =
        JSONObject().put("header", header(false, resultCode, resultMessage))

    private fun header(isSuccessful: Boolean, resultCode: Int, resultMessage: String): JSONObject =
        JSONObject().put("isSuccessful", isSuccessful).put("resultCode", resultCode).put("resultMessage", resultMessage)

    companion object {
        const val BAD_REQUEST = 400
        const val NOT_FOUND = 404
    }
}
