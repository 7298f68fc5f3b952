/*
 * Each image is fetched on its own thread and posted back. Every way the dialog goes away, whether
 * the button, close or the system, runs one dismiss listener, which clears dialog and reports the
 * close.
 */
package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import java.net.URL

/**
 * Shows the image notice as a dialog on the activity: each page's image, then a Close button.
 */
object ImageNoticeHelper {
    private const val TAG = "ImageNoticeHelper"

    /**
     * The latest dialog shown; the identity check in the dismiss listener keeps an older dialog's
     * dismissal from clearing a newer one.
     */
    private var dialog: Dialog? = null

    /**
     * A tap on a page passes its click scheme to eventCallback; when the dialog goes away,
     * closeCallback gets null once.
     */
    fun show(activity: Activity,
             configuration: ImageNoticeConfiguration?,
             imageNoticeInfo: ImageNoticeInfo,
             closeCallback: GamebaseCallback,
             eventCallback: GamebaseDataCallback<String>) {
        val pages = LinearLayout(activity)
        pages.orientation = LinearLayout.VERTICAL
        // Child i is page i and the button comes last; the tests read them by index.
        for (page in imageNoticeInfo.pageList.orEmpty()) {
            val image = ImageView(activity)
            image.adjustViewBounds = true
            // Each listener keeps its own page's scheme.
            image.setOnClickListener { eventCallback.onCallback(page.clickScheme, null) }
            pages.addView(image)
            loadImage(image, page.imageURL)
        }
        val closeButton = Button(activity)
        closeButton.setText(R.string.gamebase_close)
        pages.addView(closeButton)

        val notice = Dialog(activity)
        notice.setContentView(ScrollView(activity).apply { addView(pages) })
        notice.setOnDismissListener {
            if (dialog === notice) {
                dialog = null
            }
            closeCallback.onCallback(null)
        }
        // Only dismisses; the report comes from the dismiss listener, as for close.
        closeButton.setOnClickListener { notice.dismiss() }
        dialog = notice
        notice.show()
    }

    fun close(activity: Activity?) {
        dialog?.dismiss()
    }

    private fun loadImage(view: ImageView, imageURL: String?) {
        Thread {
            try {
                // A null or bad URL throws, which the catch below logs; use closes the stream even
                // if decoding throws.
                val bitmap = URL(imageURL).openStream().use { BitmapFactory.decodeStream(it) }
                // Views may only be changed on the main thread, so the bitmap is posted there.
                view.post { view.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                Logger.w(TAG, "image load failed ($imageURL) : $e")
            }
        }.start()
    }
}
