/*
 * Holds a shared error for a null web socket response and a UTF-8 URL-decoding String extension.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

import java.net.URLDecoder

object TermsUtils {
    /**
     * Built once when the object is first used, and the same instance is returned to every caller.
     */
    val webSocketNullResponseError: GamebaseException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.terms.GamebaseTerms",
        6999,
        "webSocket response is null"
    )

    /**
     * Turns '+' into a space and percent escapes into characters; malformed escapes make
     * URLDecoder throw IllegalArgumentException.
     */
    fun String.urlDecode(): String? = decodeNullableUrl(this)

    private fun decodeNullableUrl(str: String?): String? =
        if (str == null)
            null
        else
            URLDecoder.decode(str, "utf-8")
}
