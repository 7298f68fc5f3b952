/*
 * Requests a short-term ticket through a RequestExecutor and suspends until the callback resumes
 * with a pair: the ticket and a null error, or a null ticket and an error. If there is no
 * executor, the request is skipped and the result is an error. A transport failure is passed
 * through unchanged. When the status is success but the response is null, or no ticket can be read
 * from it, the result is an internal error with code 8999 that is also sent to ErrorReporter. When
 * the server reports failure, the response is turned into an exception tagged with the request id.
 */
@file:JvmName("ShortTermTicketIssuer")

package com.pridalio.android.gamebase.auth.ticket

import com.pridalio.android.gamebase.ErrorReporter
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.RequestExecutor
import com.pridalio.android.gamebase.auth.request.TicketRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "ShortTermTicket"

/**
 * Issues a short-term ticket over the web socket and resumes with the ticket or the error.
 */
internal suspend fun issueShortTermTicket(executor: RequestExecutor?,
                                          appId: String,
                                          userId: String,
                                          expiration: Int) : Pair<String?, GamebaseException?> = suspendCoroutine {
    val request = TicketRequest(appId, userId, expiration)
    // When executor is null, the safe call skips the request and the block after the elvis
    // operator resumes with an error instead.
    executor?.request(request) { _, response, exception ->
        Logger.v(TAG, "issueShortTermTicket($appId) : $response")
        // Only transport success is checked here; the response's own success flag is checked
        // separately below.
        if (Gamebase.isSuccess(exception)) {
            if (response == null) {
                Logger.w(TAG, "GamebaseException is null but response is null, too!")
                val internalError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", 8999, "GamebaseException is null but response is null, too!")
                ErrorReporter.report("suspendIssueShortTermTicket",
                                     "GamebaseException is null but response is null, too!",
                    internalError)
                it.resume(Pair<String?, GamebaseException?>(null, internalError))
            } else if (response.isSuccess()) {
                // The response is parsed from its string form, and a null result or a null ticket
                // are both treated as a conversion failure.
                val shortTermTicketInfo = ShortTermTicketInfo.from(response.toString())
                if (shortTermTicketInfo?.ticket == null) {
                    val message = "Failed to convert response to ShortTermTicketInfo VO.\n" +
                                          "response : $response"
                    Logger.w(TAG, message)
                    val internalError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", 8999, message)
                    ErrorReporter.report("suspendIssueShortTermTicket",
                                         message,
                        internalError)
                    it.resume(Pair<String?, GamebaseException?>(null, internalError))
                } else {
                    it.resume(Pair<String?, GamebaseException?>(shortTermTicketInfo.ticket, null))
                }
            } else {
                // The server answered but reported failure, so its error becomes the exception and
                // no ticket is returned.
                val internalError = response.toGamebaseException("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", request.getRequestId())
                it.resume(Pair<String?, GamebaseException?>(null, internalError))
            }
        } else {
            Logger.w(TAG, "webSocket.request() failed : $exception")
            it.resume(Pair<String?, GamebaseException?>(null, exception))
        }
    } ?: run {
        val internalError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", 8999,
                                                                    "'webSocket' is null")
        it.resume(Pair<String?, GamebaseException?>(null, internalError))
    }
}
