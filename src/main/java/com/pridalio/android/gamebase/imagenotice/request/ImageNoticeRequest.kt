package com.pridalio.android.gamebase.imagenotice.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.GamebaseRequest

/**
 * Asks the server for the image notice pages.
 */
class ImageNoticeRequest : GamebaseRequest(
    "launching",
    "getImageNotices",
    "${GamebaseSystemInfo.getInstance().serverApiVersion}",
    "${GamebaseSystemInfo.getInstance().appId}",
    Gamebase.getAccessToken(),
    5
)
