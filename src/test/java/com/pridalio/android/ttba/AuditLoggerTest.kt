/*
 * Checks that AuditLogger writes each log as one JSON line under the LoggerClient tag. Each line
 * merges the command, level and type with app, OS, device, id and country values, plus any entries
 * from the extra map. The logger is fetched as a shared instance.
 */
package com.pridalio.android.ttba

import android.os.Build
import android.telephony.TelephonyManager
import com.pridalio.android.IdProvider
import com.pridalio.android.logger.LogLevel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AuditLoggerTest {
    @Test
    fun eachLogIsOneLineWithThePhonesValuesAndTheExtraData() {
        val app = RuntimeEnvironment.getApplication()
        // Gives the SIM a country so countryCode has a value to report.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("kr")
        val logger = AuditLogger.getInstance(app)
        // Repeated getInstance calls return the same object.
        assertSame(logger, AuditLogger.getInstance(app))

        logger.log("login", LogLevel.INFO, "AUDIT", mapOf("userId" to "user-1"))
        logger.log("logout", LogLevel.WARN, "AUDIT", null)

        val lines = ShadowLog.getLogsForTag("LoggerClient").map { JSONObject(it.msg) }
        assertEquals(2, lines.size)
        val expected = mapOf(
                "command" to "login", "logLevel" to "INFO", "logType" to "AUDIT",
                "appID" to "com.velmelio.boostm.google", "appName" to "BoostM", "appVersion" to "1.0.0",
                "os" to "Android", "osVersion" to Build.VERSION.RELEASE, "deviceModel" to Build.MODEL,
                "deviceID" to IdProvider.getInstance().getDeviceId(app), "setupID" to IdProvider.getInstance().getSetupId(app),
                "launchedID" to IdProvider.getInstance().launchedId, "countryCode" to "kr", "userId" to "user-1")
        // optString yields an empty string for a missing key, so an absent field fails the
        // comparison instead of throwing.
        assertEquals(expected, expected.mapValues { lines[0].optString(it.key) })
        assertEquals("logout", lines[1].getString("command"))
        // A null extra map adds no fields.
        assertFalse(lines[1].has("userId"))
    }
}
