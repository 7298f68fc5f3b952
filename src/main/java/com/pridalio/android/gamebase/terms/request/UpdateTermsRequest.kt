/*
 * Builds the tos updateTerms request and posts the terms sequence, the user ID and each top-level
 * key of the given JSON payload as its own field.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.GamebaseRequest

import org.json.JSONObject

internal class UpdateTermsRequest(
    termsSeq: Int,
    userId: String,
    payload: JSONObject
) : GamebaseRequest(
    "tos",
    "updateTerms",
    "${GamebaseSystemInfo.getInstance().serverApiVersion}",
    "${GamebaseSystemInfo.getInstance().appId}",
    Gamebase.getAccessToken(),
    5
) {

    init {
        addPostBody("termsSeq", termsSeq)
        addPostBody("userId", userId)

        // Payload keys are added after termsSeq and userId, so a payload key with either name is
        // passed to addPostBody a second time.
        payload.keys().forEach { key ->
            addPostBody(key, payload.get(key))
        }
    }
}
