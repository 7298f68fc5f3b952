/*
 * Callback for a terms call's outcome, receiving a status, result code, JSON body and exception.
 */
package com.pridalio.android.gamebase.terms.listener

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

internal interface TermsResultListener : BaseTermsListener {
    fun onTermsResult(status: Int, resultCode: String, resultBody: JSONObject, cause: GamebaseException)
}
