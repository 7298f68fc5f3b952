/*
 * Runs every job once in a single Robolectric session and prints each result under its number. One
 * stub serves the notice manager, the ticket issuer and the terms client. The login part chains
 * three steps: the provider, the login screen it starts, and the provider's result handler. Later
 * steps reuse the same activity and application, so permissions and broadcasts set there carry
 * over.
 */
package com.velmelio.boostm.google

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.zzr
import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.ImageNoticeManager
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.auth.MemberWebViewAuthProvider
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.auth.ticket.issueShortTermTicket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthCredential
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.data.DataOut
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.validation.ExceptionValidator
import com.pridalio.android.gamebase.callbacks.invokeCallback
import com.pridalio.android.gamebase.event.GamebaseEventHandler
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.report.ReportingDecorator
import com.pridalio.android.gamebase.server.GameServerStub
import com.pridalio.android.gamebase.terms.GamebaseTerms
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContentDetail
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.ttba.AuditLogger
import com.sy.unity3d.BatteryHelper
import com.sy.unity3d.ClipboardHelper
import com.sy.unity3d.UnityActivity
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The host's part, run once: a game activity as UnityPlayer.currentActivity, GamebaseSystemInfo
 * started, the game server stub given notice pages and terms, then each job called once with its
 * result printed. Run it with the README's example command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume before any job uses it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
        // Initialized before any request is built, since requests read the app id from here.
        GamebaseSystemInfo.getInstance().initialize(activity, "EXAMPLE_APP")
        val server = GameServerStub()
        // Both notice pages use this local drawable as their image, passed as a file URI.
        val image = File("src/main/res/drawable/gamebase_webview_browser_close_button.png").toURI().toString()
        server.addNoticePage(image, "game://notice/event")
        server.addNoticePage(image, "game://notice/shop")
        server.setTerms(7, "1.0", "KR", listOf(
                GamebaseTermsContentDetail(1, "Terms of Service", true, null, false, 1, -1, "https://terms.example/tos"),
                GamebaseTermsContentDetail(2, "Night push", false, "NIGHT", false, 2, -1, "https://terms.example/push")))

        // 1. Image notice: tap the first page, then close.
        val notices = ImageNoticeManager(server)
        // The first callback runs when the notice closes, and the second when a page is tapped,
        // with that page's scheme.
        notices.requestImageNoticeInfo(activity, ImageNoticeConfiguration(),
                { e -> println("1. image notice closed, error: $e") },
                { scheme, _ -> println("1. image notice tapped: $scheme") })
        // Idled so the dialog is showing before its views are read.
        idleMainLooper()
        // The pages sit in a LinearLayout inside a ScrollView, which is the first child of the
        // dialog's content view.
        val pages = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
        println("1. image notice shows ${pages.childCount - 1} pages")
        // Clicking the first page's view triggers the tap callback.
        pages.getChildAt(0).performClick()
        notices.close(activity)
        idleMainLooper()

        // 2 and 3. Web view login, from the provider through the login screen and back.
        val provider = MemberWebViewAuthProvider()
        // The same configuration initializes the provider and is passed to login.
        val configuration = AuthProviderConfiguration("payco", "example-client", "https://id.example/oauth/login", "https://id.example/oauth/callback")
        provider.initialize(app, configuration)
        val login = LoginRecorder()
        provider.login(activity, configuration, login)
        // The provider starts the login screen for a result; the intent and request code come from
        // the activity's shadow.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Built from that exact intent, so the screen sees the extras the provider put in.
        val screen = Robolectric.buildActivity(MemberWebViewLoginActivity::class.java, started.intent).setup().get()
        val webView = screen.findViewById<WebView>(R.id.webview)
        println("3. login screen loads ${shadowOf(webView).lastLoadedUrl}")
        // Appends session, token and code to the redirect URI read from the intent's redirectUri
        // extra, which the screen takes as a completed login.
        val redirect = started.intent.getStringExtra("redirectUri") + "?session=S1&token=T1&code=C1"
        // Calls the client directly, as the WebView would on navigation.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, webRequest(redirect))
        idleMainLooper()
        println("3. login screen finished with result ${shadowOf(screen).resultCode}")
        // Hands the screen's result code and intent back with the original request code; this is
        // how the recorder receives its result.
        provider.onActivityResult(started.requestCode, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Credentials print as their map, and other results print as they are.
        println("2. login ended with: ${login.results.map { (it as? AuthCredential)?.credentialMap ?: it }}")

        // 4. Short-term ticket.
        println("4. short-term ticket: ${runBlocking { issueShortTermTicket(server, "EXAMPLE_APP", "user-1", 600) }}")

        // 5. Terms: query, agree to all, query again.
        val terms = GamebaseTerms(server)
        // The update runs inside the query callback because it needs the returned termsSeq and
        // contents.
        terms.queryTerms("user-1") { result, e ->
            println("5. terms before: ${result?.contents?.map { it.agreed }}, error: $e")
            val contents = result!!.contents.map { GamebaseTermsContent.from(it)!!.apply { agreed = true } }
            terms.updateTerms(result.termsSeq, "user-1", contents) { error -> println("5. terms updated, error: $error") }
        }
        // This second query shows the update only because the stub answers before each call
        // returns.
        terms.queryTerms("user-1") { result, _ -> println("5. terms after: ${result?.contents?.map { it.agreed }}") }

        // 6. Event handlers.
        val delivered = CountDownLatch(1)
        // Delivery happens on another thread, so the latch lets this thread wait for it.
        val handler = GamebaseEventHandler { message -> println("6. event handled: $message"); delivered.countDown() }
        GamebaseEventHandlerManager.addHandler(handler)
        GamebaseEventHandlerManager.dispatch(GamebaseEventMessage("serverPush", "{\"type\":\"kickout\"}"))
        // Waits at most five seconds; if the latch times out, the run goes on without failing.
        delivered.await(5, TimeUnit.SECONDS)
        // Removed because the manager is shared and would otherwise keep the handler for later
        // dispatches.
        GamebaseEventHandlerManager.removeHandler(handler)

        // 7. Validation: the default throws, the reporting decorator reports.
        try {
            // Without a decorator, fail throws a RuntimeException carrying the message.
            ExceptionValidator().fail("userId is empty")
        } catch (e: RuntimeException) {
            println("7. validation threw: ${e.message}")
        }
        ExceptionValidator(ReportingDecorator(GamebaseInternalReport())).fail("userId is empty")
        // The decorator logs instead of throwing, so its report is the newest line under that tag.
        println("7. validation reported: ${ShadowLog.getLogsForTag("GamebaseInternalReport").last().msg}")

        // 8. Callback helpers.
        invokeCallback<String>({ data, e -> println("8. callback got: $data, error: $e") }, "done", null)

        // 9. Data containers.
        println("9. ${DataOut("data", null)}, ${GamebaseDataContainer("{\"level\":3}")}")
        val error = GamebaseException("com.example", 3009, "login failed")
        // Prints the JSON after a round trip through from, or null if parsing failed.
        println("9. exception round trip: ${GamebaseException.from(error.toJsonString())?.toJsonString()}")

        // 10. Audit log.
        AuditLogger.getInstance(app).log("login", LogLevel.INFO, "AUDIT", mapOf("userId" to "user-1"))
        // The audit line is the newest one under the LoggerClient tag.
        println("10. audit log: ${ShadowLog.getLogsForTag("LoggerClient").last().msg}")

        // 11 to 15. Unity helpers.
        val unity = UnityActivity()
        // OnInit gets the activity already set as current.
        unity.OnInit(activity)
        println("11. local address: ${unity.localIpAddress}, mac: ${unity.macAddr}")
        // Granted before the telephony values are read, so imei and phoneNumber are not empty.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setDeviceId("356938035643809")
        telephony.setLine1Number("+15551234567")
        println("12. IMEI: ${unity.imei}, phone number: ${unity.phoneNumber}")
        println("13. notch: ${unity.isNotch}")
        // A sticky broadcast, so BatteryHelper can read it later without a receiver registered at
        // send time.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80))
        println("14. battery state: ${BatteryHelper.BatteryState()}, level: ${unity.batteryLevel}")
        val clipboard = ClipboardHelper()
        clipboard.copyToClipboard("player-42")
        // Idled before reading the clipboard back.
        idleMainLooper()
        println("15. clipboard: ${clipboard.clipboardText}")

        // 16. Instance-id continuation.
        val reply = Bundle().apply { putString("token", "iid-token") }
        // Tasks.forResult gives a task already completed with the bundle.
        val continued = zzr().zza(Tasks.forResult(reply))
        // Idled so work queued on the main looper runs before the result is read.
        idleMainLooper()
        println("16. continued reply: ${continued.result.getString("token")}")
    }
}
