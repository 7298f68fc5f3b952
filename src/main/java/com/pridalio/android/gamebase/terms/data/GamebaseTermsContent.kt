/*
 * Keeps only the sequence and agreement flag of one terms item, copied from a
 * GamebaseTermsContentDetail; agreed is a var and can be changed after creation.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep
import androidx.annotation.Nullable

import com.pridalio.android.gamebase.base.ValueObject

import kotlin.jvm.JvmStatic

data class GamebaseTermsContent(
    val termsContentSeq: Int = -1,
    var agreed: Boolean
) : ValueObject() {

    companion object {
        @Keep
        @JvmStatic
        @Nullable
        fun from(detail: GamebaseTermsContentDetail?): GamebaseTermsContent? {
            // A null detail gives null instead of a content with the default sequence.
            return if (detail == null) {
                null
            } else {
                GamebaseTermsContent(
                    detail.termsContentSeq,
                    detail.agreed
                )
            }
        }
    }

    override fun toString(): String = toJsonString() ?: "null"
}
