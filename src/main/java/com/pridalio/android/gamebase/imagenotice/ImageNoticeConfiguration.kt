package com.pridalio.android.gamebase.imagenotice

/**
 * How the image notice is shown; the dialog needs no settings yet.
 */
class ImageNoticeConfiguration
