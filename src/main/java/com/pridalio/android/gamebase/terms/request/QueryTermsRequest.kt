/*
 * Builds the tos queryTerms request from the server API version, app ID and current access token,
 * then posts the optional user ID and the country and language codes read from GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.GamebaseRequest

internal class QueryTermsRequest(
    userId: String?
) : GamebaseRequest(
    "tos",
    "queryTerms",
    "${GamebaseSystemInfo.getInstance().serverApiVersion}",
    "${GamebaseSystemInfo.getInstance().appId}",
    Gamebase.getAccessToken(),
    5
) {

    init {
        // When no user ID is given, the userId key is left out of the body entirely.
        if (userId != null) {
            addPostBody("userId", userId)
        }
        addPostBody("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        addPostBody("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        addPostBody("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        addPostBody("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
    }
}
