package com.pridalio.android.gamebase.event.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * An event: its category and its data as JSON.
 */
data class GamebaseEventMessage(val category: String, val data: String?) : ValueObject()
