/*
 * Tests GamebaseTerms against GameServerStub, whose replies arrive before each call returns, so
 * results can be read right after the call. One test agrees to the required content for one user
 * and checks that agreements stay per user. One checks the JSON bodies the query and update
 * requests build from system info and their arguments. One checks a null reply and the URL
 * decoding helper.
 */
package com.pridalio.android.gamebase.terms

import android.telephony.TelephonyManager
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.GamebaseRequestInfo
import com.pridalio.android.gamebase.server.GameServerStub
import com.pridalio.android.gamebase.terms.TermsUtils.urlDecode
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContentDetail
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GamebaseTermsTest {
    /**
     * Terms sequence 7, version 1.0, country KR, with one required content and one optional
     * content.
     */
    private val server = GameServerStub().apply {
        setTerms(7, "1.0", "KR", listOf(
                GamebaseTermsContentDetail(1, "Terms of Service", true, null, false, 1, -1, "https://terms.example/1"),
                GamebaseTermsContentDetail(2, "Night push", false, "NIGHT", false, 2, -1, "https://terms.example/2")))
    }
    private val terms = GamebaseTerms(server)

    /**
     * Returns whatever the callback set, so it relies on the callback running before queryTerms
     * returns; it also fails the test on any error.
     */
    private fun query(userId: String?): GamebaseQueryTermsResult? {
        var result: GamebaseQueryTermsResult? = null
        terms.queryTerms(userId) { data, error -> assertNull(error); result = data }
        return result
    }

    @Test
    fun updatedAgreementsShowInThatUsersQueries() {
        val before = query("user-1")!!
        assertEquals(7, before.termsSeq)
        // A new user starts with nothing agreed.
        assertEquals(listOf(false, false), before.contents.map { it.agreed })

        // Agrees only where the content is required: content 1 yes, content 2 no.
        val contents = before.contents.map { detail -> GamebaseTermsContent.from(detail)!!.apply { agreed = detail.required } }
        // Starts non-null, so the null check below proves the callback ran and reported success.
        var updateError: GamebaseException? = GamebaseException("test", 0, "not called")
        terms.updateTerms(7, "user-1", contents) { updateError = it }
        assertNull(updateError)

        assertEquals(listOf(true, false), query("user-1")!!.contents.map { it.agreed })
        // Other users, and a null user, still see nothing agreed.
        assertEquals(listOf(false, false), query("user-2")!!.contents.map { it.agreed })
        assertEquals(listOf(false, false), query(null)!!.contents.map { it.agreed })

        // A sequence the stub does not hold, 8 instead of 7, is refused with BAD_REQUEST.
        terms.updateTerms(8, "user-1", contents) { updateError = it }
        assertEquals(GameServerStub.BAD_REQUEST, updateError?.code)
        assertNull(GamebaseQueryTermsResult.from("not json"))
        assertNull(GamebaseTermsContent.from(null))
    }

    @Test
    fun requestBodiesCarryWhatTheCodePutsIn() {
        val app = RuntimeEnvironment.getApplication()
        // The SIM country is set in lowercase; the body below carries it in uppercase.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("kr")
        // Initialized first so the request can read the app id given here.
        GamebaseSystemInfo.getInstance().initialize(app, "APP")

        val query = QueryTermsRequest("user-1")
        assertEquals("APP", query.appId)
        assertEquals("user-1", query.postBody.getString("userId"))
        assertEquals("KR", query.postBody.getString("usimCountryCode"))
        // Device country and both languages follow the JVM default locale.
        assertEquals(Locale.getDefault().country, query.postBody.getString("deviceCountryCode"))
        assertEquals(Locale.getDefault().language, query.postBody.getString("displayLanguage"))
        assertEquals(Locale.getDefault().language, query.postBody.getString("deviceLanguage"))
        // A null user id leaves the key out rather than writing a null.
        assertFalse(QueryTermsRequest(null).postBody.has("userId"))

        val payload = JSONObject().put("contents", JSONArray().put(JSONObject().put("termsContentSeq", 1))).put("termsVersion", "1.0")
        // The payload's contents and termsVersion are carried into the body alongside termsSeq and
        // userId.
        val update = UpdateTermsRequest(7, "user-1", payload).postBody
        assertEquals(7, update.getInt("termsSeq"))
        assertEquals("user-1", update.getString("userId"))
        assertEquals("1.0", update.getString("termsVersion"))
        assertEquals(1, update.getJSONArray("contents").getJSONObject(0).getInt("termsContentSeq"))
    }

    @Test
    fun nullReplyAndUrlDecode() {
        // An executor that replies with neither a response nor an error.
        val silent = GamebaseTerms { request, callback -> callback.onResult(GamebaseRequestInfo(request), null, null) }
        var queryError: GamebaseException? = null
        var updateError: GamebaseException? = null
        silent.queryTerms("user-1") { _, error -> queryError = error }
        silent.updateTerms(7, "user-1", emptyList()) { updateError = it }
        // Both calls report the one shared error object.
        assertSame(TermsUtils.webSocketNullResponseError, queryError)
        assertSame(TermsUtils.webSocketNullResponseError, updateError)

        // A plus becomes a space and %2F a slash, and %C3%A9 is decoded as UTF-8 to é.
        assertEquals("a b/c é", "a+b%2Fc+%C3%A9".urlDecode())
    }
}
