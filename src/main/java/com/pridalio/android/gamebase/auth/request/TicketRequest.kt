/*
 * Builds the ticket request with the API version and the access token read from the shared objects
 * at construction, and a timeout of 5.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.GamebaseRequest

/**
 * Asks the server for a short-term ticket for the user, valid for expiration.
 */
internal class TicketRequest(
    appId: String,
    userId: String,
    expiration: Int
) : GamebaseRequest(
    "auth",
    "issueShortTermTicket",
    "${GamebaseSystemInfo.getInstance().serverApiVersion}",
    appId,
    Gamebase.getAccessToken(),
    5
) {
    init {
        // Runs after the superclass constructor has created postBody.
        addPostBody("userId", userId)
        addPostBody("expiration", expiration)
    }
}
