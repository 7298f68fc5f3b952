/*
 * Fetches image notice data from the server and, when it contains pages, displays it through
 * ImageNoticeHelper. requestImageNoticeInfo wraps the caller's callbacks in an
 * ImageNoticeInfoCallback and passes it to requestImageNoticeInfoInternal, which sends an
 * ImageNoticeRequest through the injected requestExecutor with an ImageNoticeResponseHandler
 * attached. The handler reduces the raw response to an ImageNoticeInfo or an exception and hands
 * both to the wrapper. The wrapper then either reports failure or "nothing to show" at once, or
 * opens the notice and forwards its close and event notifications to the caller.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.websocket.GamebaseRequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket.RequestResultCallback
import com.pridalio.android.gamebase.websocket.GamebaseResponse
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper
import com.pridalio.android.gamebase.imagenotice.request.ImageNoticeRequest
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo

class ImageNoticeManager(private val requestExecutor: RequestExecutor) {

    /**
     * Keeps the activity, configuration and caller callbacks from request time so the notice can
     * be shown once the asynchronous response arrives.
     */
    private class ImageNoticeInfoCallback(private val callback: GamebaseCallback?, private val activity: Activity,
                                          private val configuration: ImageNoticeConfiguration?,
                                          private val dataCallback: GamebaseDataCallback<String>?) : GamebaseDataCallback<ImageNoticeInfo> {
        override fun onCallback(imageNoticeInfo: ImageNoticeInfo?, gamebaseException: GamebaseException?) {
            // On failure nothing is shown and the caller's callback receives the exception
            // unchanged.
            if (!Gamebase.isSuccess(gamebaseException)) {
                Logger.w("GamebaseImageNotice", "requestImageNoticeInfo failed : $gamebaseException")
                callback?.onCallback(gamebaseException)
                return
            }

            // A missing info object with no error counts as "nothing to show": the caller is told
            // the call completed with a null exception.
            if (imageNoticeInfo == null) {
                callback?.onCallback(null)
                return
            }

            // An absent or empty page list also completes with null, so the caller's callback
            // fires even though no notice UI was opened.
            if (imageNoticeInfo.pageList.isNullOrEmpty()) {
                Logger.v("GamebaseImageNotice", "imageNoticeInfo.pageList.isNullOrEmpty()")
                callback?.onCallback(null)
                return
            }

            Logger.v("GamebaseImageNotice", "imageNoticeInfo : $imageNoticeInfo")

            // For a displayed notice the caller's callback fires only when the notice reports that
            // it closed, not when it appears. Each event type string is passed through to
            // dataCallback together with its exception.
            ImageNoticeHelper.show(
                    activity,
                    configuration,
                    imageNoticeInfo,
                    object : GamebaseCallback {
                        override fun onCallback(gamebaseException: GamebaseException?) {
                            Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onClose()")

                            if (callback != null) {
                                callback.onCallback(gamebaseException)
                            }
                        }
                    },
                    object : GamebaseDataCallback<String> {
                        override fun onCallback(eventType: String?, gamebaseException: GamebaseException?) {
                            Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onEvent($eventType)")

                            dataCallback?.onCallback(eventType, gamebaseException)
                        }
                    }
            )
        }
    }

    /**
     * 이미지 공지를 요청합니다.
     */
    private fun requestImageNoticeInfoInternal(callback: GamebaseDataCallback<ImageNoticeInfo>) {
        Logger.d("GamebaseImageNotice", "requestImageNoticeInfoInternal()")
        // Response handler
        val responseHandler = ImageNoticeResponseHandler(callback)
        // Request object
        val request = ImageNoticeRequest()
        requestExecutor.request(request, responseHandler)
    }

    /**
     * 이미지 공지를 요청합니다.
     */
    fun requestImageNoticeInfo(activity: Activity,
                               configuration: ImageNoticeConfiguration?,
                               callback: GamebaseCallback?,
                               dataCallback: GamebaseDataCallback<String>?) {
        Logger.d("GamebaseImageNotice", "requestImageNoticeInfo()")
        requestImageNoticeInfoInternal(ImageNoticeInfoCallback(callback, activity, configuration, dataCallback))
    }

    /**
     * 이미지 공지를 닫습니다.
     */
    fun close(activity: Activity) {
        ImageNoticeHelper.close(null)
    }

    /**
     * Converts a transport result into the ImageNoticeInfo-or-exception pair that
     * ImageNoticeInfoCallback expects.
     */
    private class ImageNoticeResponseHandler(private val callback: GamebaseDataCallback<ImageNoticeInfo>) : RequestResultCallback {

        override fun onResult(requestInfo: GamebaseRequestInfo, response: GamebaseResponse?, exception: GamebaseException?) {
            var gamebaseException = exception
            var imageNoticeInfo: ImageNoticeInfo? = null
            // The response is inspected only when the transport reported no exception; an existing
            // exception is passed on as is, with null info.
            if (gamebaseException == null) {
                if (response == null) {
                    Logger.w("GamebaseImageNotice", "Request getImageNotices failed (response:null)")
                    // A missing response with no transport error is turned into error 8999, so the
                    // callback never receives null for both values on this path.
                    gamebaseException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseImageNotice", 8999, "response is null")
                } else if (response.isSuccess()) {
                    Logger.v("GamebaseImageNotice", "Request getImageNotices successful.")
                    imageNoticeInfo = ValueObject.fromJson(response.getResponseBody(), ImageNoticeInfo::class.java)
                } else {
                    Logger.w("GamebaseImageNotice", "Request getImageNotices failed (" + response.getErrorDescription() + ")")
                    // A non-success response is converted by the response itself into a
                    // GamebaseException; no body is parsed in this case.
                    gamebaseException = response.toGamebaseException("com.pridalio.android.gamebase.GamebaseImageNotice", "getLaunchingStatus")
                }
            }

            // Runs once per result, carrying parsed info on success or the exception otherwise.
            callback.onCallback(imageNoticeInfo, gamebaseException)
        }
    }
}
