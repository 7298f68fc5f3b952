/*
 * Runs ImageNoticeManager against a scripted server, records every close and tap in lists, and
 * inspects the dialog's view tree; it covers a normal notice, closing from outside, and three
 * requests that end without a dialog.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.GamebaseRequestInfo
import com.pridalio.android.gamebase.server.GameServerStub
import com.pridalio.android.gamebase.websocket.GamebaseResponse
import com.velmelio.boostm.google.idleMainLooper
import com.velmelio.boostm.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageNoticeManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = GameServerStub()
    /**
     * Each call is appended, so list length counts how often each callback fired.
     */
    private val closed = mutableListOf<GamebaseException?>()
    private val events = mutableListOf<String?>()

    private fun request(executor: RequestExecutor) {
        ImageNoticeManager(executor).requestImageNoticeInfo(activity, null, { closed.add(it) }, { scheme, _ -> events.add(scheme) })
        idleMainLooper()
    }

    /**
     * Content view, then the ScrollView, then the page list.
     */
    private fun pages(dialog: Dialog) =
        (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout

    @Test
    fun showsEachPageHandsOnTapsAndClosesOnce() {
        // A project resource read by file URI, so loading needs no network; the test must run from
        // the module directory.
        val image = File("src/main/res/drawable/gamebase_webview_browser_close_button.png").toURI().toString()
        server.addNoticePage(image, "game://event")
        server.addNoticePage(image, "game://shop")
        request(server)

        val dialog = ShadowDialog.getLatestDialog()
        val pages = pages(dialog)
        val images = listOf(pages.getChildAt(0) as ImageView, pages.getChildAt(1) as ImageView)
        // Images arrive from background threads, so the test waits for both drawables before
        // tapping.
        waitUntil { images.all { it.drawable != null } }
        // Tapped out of order, so each image must carry its own page's scheme.
        images[1].performClick()
        images[0].performClick()
        assertEquals(listOf("game://shop", "game://event"), events)
        assertTrue(closed.isEmpty())

        (pages.getChildAt(2) as Button).performClick()
        // After the Close button click, the dismissal takes effect once the looper runs.
        idleMainLooper()
        assertFalse(dialog.isShowing)
        // Closing an already dismissed notice must not report again.
        ImageNoticeManager(server).close(activity)
        idleMainLooper()
        assertEquals(listOf<GamebaseException?>(null), closed)
    }

    @Test
    fun closeDismissesTheNotice() {
        // A missing file: the image load only logs, and the notice can still be closed.
        server.addNoticePage("file:///missing.png", "game://event")
        request(server)
        ImageNoticeManager(server).close(activity)
        idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf<GamebaseException?>(null), closed)
    }

    @Test
    fun nothingToShowFailureAndMissingReply() {
        // No pages: no dialog, yet one null close.
        request(server)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf<GamebaseException?>(null), closed)

        // A lambda executor answers with a failed header; the close error takes its resultCode.
        request { info, callback ->
            callback.onResult(GamebaseRequestInfo(info), GamebaseResponse("""{"header":{"isSuccessful":false,"resultCode":503,"resultMessage":"down"}}"""), null)
        }
        assertEquals(503, closed[1]?.code)

        // Neither reply nor error; 8999 is also GamebaseTerms' code for an unreadable reply.
        request { info, callback -> callback.onResult(GamebaseRequestInfo(info), null, null) }
        assertEquals(8999, closed[2]?.code)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
