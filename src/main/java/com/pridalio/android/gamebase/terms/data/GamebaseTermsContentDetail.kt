/*
 * Describes one terms item: its name, whether it is required, push agreement, agreement state, two
 * depth positions and detail page URL.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContentDetail(
    val termsContentSeq: Int = -1,
    val name: String?,
    val required: Boolean,
    val agreePush: String?,
    val agreed: Boolean,
    val node1DepthPosition: Int = -1,
    val node2DepthPosition: Int = -1,
    val detailPageUrl: String?
) : ValueObject() {
    override fun toString(): String = toJsonString() ?: "null"
}
