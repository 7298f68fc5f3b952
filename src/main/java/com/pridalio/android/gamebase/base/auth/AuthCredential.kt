/*
 * A missing key or a value that is not a String reads as null.
 */
package com.pridalio.android.gamebase.base.auth

/**
 * What a provider's login gave, as the map it was built from.
 */
class AuthCredential(val credentialMap: Map<String, Any>) {
    fun getMemberId(): String? = credentialMap["member_id"] as? String

    fun getUserId(): String? = credentialMap["user_id"] as? String
}
