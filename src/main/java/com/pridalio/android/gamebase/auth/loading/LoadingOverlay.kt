/*
 * Lays a full-screen transparent layer with a centered 100x100 frame-animation image over an
 * activity's content, and later stops and removes it. show and hide both post their work to the
 * main looper, so they may be called from any thread and run in the order they were posted. hide
 * acts only on the views stored by the latest show.
 */
package com.pridalio.android.gamebase.auth.loading

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.pridalio.android.gamebase.R

/**
 * 로그인 전용 로딩 화면 클래스
 *
 */
open class LoadingOverlay {

    /**
     * Written by show and read by hide; a second show overwrites them, so hide can no longer reach
     * the views from the earlier call.
     */
    private var container: FrameLayout? = null
    private var loadingImage: ImageView? = null
    private var animation: AnimationDrawable? = null

    /**
     * 로딩 이미지가 반드시 frame animation 이어야 하며
     * 하위 custom 구현클래스에서 override해야 한다.
     */
    internal open fun getLoadingResourceId() : Int = R.drawable.gamebase_member_webview_login_loading_animation

    fun show(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            container = FrameLayout(activity)
            activity.addContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            container?.setBackgroundColor(Color.TRANSPARENT)

            loadingImage = ImageView(activity)
            container?.addView(loadingImage, FrameLayout.LayoutParams(100, 100, Gravity.CENTER))
            loadingImage?.setBackgroundResource(getLoadingResourceId())

            // The drawable from getLoadingResourceId must be an AnimationDrawable; any other
            // drawable makes this cast throw.
            animation = loadingImage?.background as AnimationDrawable
            animation?.start()
        }
    }

    fun hide() {
        Handler(Looper.getMainLooper()).post {
            animation?.stop()
            container?.visibility = View.INVISIBLE

            // The image is detached first, then the container is removed from whatever parent
            // addContentView gave it.
            container?.removeView(loadingImage)
            (container?.parent as? ViewManager)?.removeView(container)
        }
    }

}
