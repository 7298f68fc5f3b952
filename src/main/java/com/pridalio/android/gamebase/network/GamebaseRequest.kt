/*
 * Routing fields are fixed at construction; subclasses fill the JSON body in their init blocks,
 * after this constructor has created it.
 */
package com.pridalio.android.gamebase.network

import org.json.JSONObject
import java.util.UUID

/**
 * One request to the game server: where it goes (product, api and its version), for which app and
 * token, and its post body.
 */
open class GamebaseRequest(
    val productId: String,
    val apiId: String,
    val apiVersion: String,
    val appId: String,
    val accessToken: String?,
    val timeout: Int
) {
    /**
     * Random per instance, so requests with equal fields still differ.
     */
    private val requestId = UUID.randomUUID().toString()

    val postBody = JSONObject()

    fun getRequestId(): String = requestId

    /**
     * A null value leaves the key out.
     */
    fun addPostBody(key: String, value: Any?) {
        postBody.put(key, value)
    }
}
