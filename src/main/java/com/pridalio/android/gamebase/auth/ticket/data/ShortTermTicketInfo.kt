/*
 * Gson fills ticket by field name, so JSON lacking a ticket key yields an object whose ticket is
 * null, not a null result.
 */
package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

data class ShortTermTicketInfo(val ticket: String?) : ValueObject() {
    companion object {
        /**
         * Null for null or unparseable JSON.
         */
        @JvmStatic
        fun from(jsonString: String?): ShortTermTicketInfo? = try {
            fromJson(jsonString, ShortTermTicketInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
