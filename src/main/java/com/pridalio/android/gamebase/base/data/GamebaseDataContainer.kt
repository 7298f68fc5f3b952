/*
 * Value object holding an optional data string, whose toString returns toJsonString.
 */
package com.pridalio.android.gamebase.base.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * 데이터 컨테이너 클래스
 *
 */
data class GamebaseDataContainer(val data: String?) : ValueObject() {
    override fun toString() = toJsonString()
}
