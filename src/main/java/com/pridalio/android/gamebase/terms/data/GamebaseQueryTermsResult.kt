/*
 * Models a terms query response holding a sequence, version, country type and content details,
 * parsed from JSON by the inherited fromJson and printed back as JSON.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

import kotlin.jvm.JvmStatic

data class GamebaseQueryTermsResult(
    val termsSeq: Int,
    val termsVersion: String,
    val termsCountryType: String,
    val contents: List<GamebaseTermsContentDetail>
) : ValueObject() {

    companion object {
        @Keep
        @JvmStatic
        fun from(jsonString: String?): GamebaseQueryTermsResult? {
            // Null or empty input returns null, and so does any exception thrown while parsing.
            return if (jsonString.isNullOrEmpty()) {
                null
            } else try {
                fromJson(jsonString, GamebaseQueryTermsResult::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun toString(): String = toJsonString() ?: "null"
}
