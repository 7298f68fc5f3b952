/*
 * Request classes read serverApiVersion and appId from the one shared instance while they are
 * constructed, so initialize must come first.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.telephony.TelephonyInfo
import java.util.Locale

/**
 * What the requests tell the server about this app and phone. The start gives the app id and the
 * context once; the rest is read from the phone when asked.
 */
class GamebaseSystemInfo private constructor() {
    private var context: Context? = null

    /**
     * Null until initialize; a string template turns that into the text null.
     */
    var appId: String? = null
        private set

    val serverApiVersion: String = "v1"

    /**
     * Locale.ROOT keeps the result ANDROID in every default locale; a Turkish default would
     * upper-case i differently.
     */
    val osCodeForGamebaseServer: String = "android".uppercase(Locale.ROOT)

    /**
     * The SIM's country in upper case, "" without a SIM, null before initialize.
     */
    val countryCodeOfUSIM: String?
        get() = context?.let { TelephonyInfo.getSimCountryIso(it) }?.uppercase(Locale.ROOT)

    /**
     * For example US for en_US; empty when the default locale has no country.
     */
    val countryCodeOfDevice: String
        get() = Locale.getDefault().country

    val displayLanguageCode: String
        get() = Locale.getDefault().language

    val deviceLanguageCode: String?
        get() = Locale.getDefault().language

    fun initialize(context: Context, appId: String) {
        // The application context, so an activity passed in is not kept alive by this long-lived
        // instance.
        this.context = context.applicationContext
        this.appId = appId
    }

    companion object {
        private val instance = GamebaseSystemInfo()

        @JvmStatic
        fun getInstance(): GamebaseSystemInfo = instance
    }
}
