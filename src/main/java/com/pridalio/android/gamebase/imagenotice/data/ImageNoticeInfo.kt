package com.pridalio.android.gamebase.imagenotice.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The image notice's pages, in the order shown.
 */
data class ImageNoticeInfo(val pageList: List<ImageNoticePage>?) : ValueObject() {
    /**
     * One page: its image, and the scheme a tap on it passes on.
     */
    data class ImageNoticePage(val imageURL: String?, val clickScheme: String?) : ValueObject()
}
