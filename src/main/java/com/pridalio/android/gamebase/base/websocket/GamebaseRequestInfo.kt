package com.pridalio.android.gamebase.base.websocket

import com.pridalio.android.gamebase.network.GamebaseRequest

/**
 * The request that a reply answers, handed back with the reply.
 */
class GamebaseRequestInfo(val request: GamebaseRequest)
