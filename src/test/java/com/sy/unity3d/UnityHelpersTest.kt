/*
 * Tests device-information helpers on UnityActivity, and the battery and clipboard helpers,
 * against Robolectric shadows. The UnityActivity is given a built activity as
 * UnityPlayer.currentActivity before OnInit. Each test then changes shadow state, such as
 * permissions, insets, sticky broadcasts or the clipboard, and reads the helper's value.
 */
package com.sy.unity3d

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Insets
import android.graphics.Rect
import android.os.BatteryManager
import android.telephony.TelephonyManager
import android.view.DisplayCutout
import android.view.InsetsState
import com.unity3d.player.UnityPlayer
import com.velmelio.boostm.google.idleMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.NetworkInterface

@RunWith(RobolectricTestRunner::class)
class UnityHelpersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val unity = UnityActivity().apply {
        // Set before OnInit, so the current activity is already in place when OnInit runs.
        UnityPlayer.currentActivity = activity
        OnInit(activity)
    }

    @Test
    fun networkAddressIsTheFirstNonLoopbackOneAndItsInterfacesHardwareAddress() {
        // The expected value is computed the same way: the first non-loopback address across all
        // interfaces.
        val address = NetworkInterface.getNetworkInterfaces().asSequence()
                .flatMap { it.inetAddresses.asSequence() }.firstOrNull { !it.isLoopbackAddress }
        assertEquals(address?.hostAddress, unity.localIpAddress)
        val hardware = address?.let { NetworkInterface.getByInetAddress(it).hardwareAddress }
        // Each byte prints as two lowercase hex digits with no separator; when there is no address
        // or hardware address, the result is an empty string.
        assertEquals(hardware?.joinToString("") { "%02x".format(it) } ?: "", unity.macAddr)
    }

    @Test
    fun phoneIdentityNeedsReadPhoneState() {
        val telephony = shadowOf(activity.getSystemService(TelephonyManager::class.java))
        telephony.setDeviceId("356938035643809")
        telephony.setLine1Number("+15551234567")
        // Without READ_PHONE_STATE, both values come back empty.
        assertEquals("", unity.imei)
        assertEquals("", unity.phoneNumber)

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals("356938035643809", unity.imei)
        assertEquals("+15551234567", unity.phoneNumber)

        // Turning off the shadow's permission flag empties them again even though the app grant
        // stays.
        telephony.setReadPhoneStatePermission(false)
        assertEquals("", unity.imei)
        assertEquals("", unity.phoneNumber)
    }

    @Test
    fun notchFollowsTheWindowsDisplayCutout() {
        assertFalse(unity.isNotch)
        val root = activity.window.decorView.viewRootImpl
        // Copies the current insets state and adds a cutout 80 pixels high at the top.
        val state = InsetsState(root.insetsController.state, true)
        state.setDisplayCutout(DisplayCutout(Insets.of(0, 80, 0, 0), null, Rect(400, 0, 680, 80), null, null))
        root.insetsController.onStateChanged(state)
        // Idled so the new state reaches the window before isNotch reads it.
        idleMainLooper()
        assertTrue(unity.isNotch)
    }

    @Test
    fun batteryComesFromTheStickyBroadcast() {
        // Before any battery broadcast, both values are -1.
        assertEquals(listOf(-1, -1), listOf(BatteryHelper.BatteryState(), BatteryHelper.BatteryLevel()))
        // Charging maps to 1, full to 2, discharging and not charging to 0, and unknown to -1.
        val states = mapOf(BatteryManager.BATTERY_STATUS_CHARGING to 1, BatteryManager.BATTERY_STATUS_FULL to 2,
                BatteryManager.BATTERY_STATUS_DISCHARGING to 0, BatteryManager.BATTERY_STATUS_NOT_CHARGING to 0,
                BatteryManager.BATTERY_STATUS_UNKNOWN to -1)
        for ((status, state) in states) {
            // Each sticky broadcast replaces the previous one, so each read sees the latest
            // status.
            activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, 55))
            assertEquals(state, BatteryHelper.BatteryState())
            assertEquals(state, unity.batteryStats)
        }
        assertEquals(55, BatteryHelper.BatteryLevel())
        assertEquals(55, unity.batteryLevel)
    }

    @Test
    fun clipboardGivesBackWhatWasCopied() {
        val clipboard = ClipboardHelper()
        // Empty string while nothing has been copied.
        assertEquals("", clipboard.clipboardText)
        clipboard.copyToClipboard("player-42")
        // Idled before reading, so any work the copy queued on the main looper has run.
        idleMainLooper()
        assertEquals("player-42", clipboard.clipboardText)
    }
}
