/*
 * Runs SnowplowTracker against a local server that acts as the collector and decodes the query
 * string of each request it receives. The auth manager is signed out and the consent manager is
 * real; both feed UserSession, and the anonymous id is read once, up front. Each test fires one
 * event, polls until the nth request has arrived, and checks the fields e, ue_pr, se_ca, se_ac and
 * co.
 */
package app.actions

import android.app.Application
import android.content.Intent
import app.auth.AuthManager
import app.auth.AuthManagerView
import app.identity.UserSession
import consent.UsercentricsConsentManager
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.LocalServer
import java.lang.ref.WeakReference
import java.net.URLDecoder

/** Screen views and job-ad impressions reach the collector; without consent they go anonymised. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SnowplowTrackerTest {
    /**
     * Set in an initializer so the property exists before tracker, declared later, is built;
     * Kotlin runs property initializers in declaration order.
     */
    private val collector = LocalServer().also { System.setProperty("snowplow.collector", it.url) }

    /**
     * Positional arguments of UserAccessData; the access flow below always emits this one value,
     * so the user never changes during a test.
     */
    private val signedOut = UserAccessData(false, false, false, false, null, null, false, false, false, false, false, null)
    /**
     * Every suspend call does nothing or returns null, so the tracker never gets a token.
     */
    private val authManager = object : AuthManager {
        override suspend fun getAccessToken(): String? = null
        override suspend fun getIdToken(): String? = null
        override suspend fun suspendBindView(authManagerView: WeakReference<AuthManagerView>) = Unit
        override suspend fun suspendUnbindView(authManagerView: WeakReference<AuthManagerView>) = Unit
        override suspend fun suspendRefreshAccess() = Unit
        override suspend fun suspendHandleIntent(intent: Intent?) = Unit
        override fun getAccessStateFlow() = MutableStateFlow(signedOut)
        override fun userInfo() = ""
        override suspend fun requestBody(): RequestBody? = null
        override fun getHttpClient() = OkHttpClient()
    }
    private val consentManager = UsercentricsConsentManager(RuntimeEnvironment.getApplication())
    private val session = UserSession(consentManager, authManager, ConsentInfoProvider(RuntimeEnvironment.getApplication(), consentManager))
    /** The anonymous id: the placeholder while consent is not accepted. */
    private val anonId = runBlocking { session.fetchSession() }
    private val tracker = SnowplowTracker(RuntimeEnvironment.getApplication(), authManager, session)

    /**
     * JUnit makes a new instance, and so a new server, for each test method, so each one is closed
     * after its test.
     */
    @After
    fun tearDown() = collector.close()

    @Test
    fun screenViewWithConsentCarriesTheUserAndWithoutIsAnonymised() {
        // The first argument is consent: true here and false in the second call. This must be
        // request 1, because the server is new for each test.
        runBlocking { tracker.trackScreenView(true, "ArticleListFragment", 1001, null, null) }
        val consented = awaitRequest(1)
        // Events arrive as GET requests on /i, with the fields after the question mark.
        assertTrue(consented.pathAndQuery.startsWith("/i?"))
        val fields = decode(consented.pathAndQuery)
        assertEquals("ue", fields["e"])
        assertTrue(fields.getValue("ue_pr").contains("\"name\":\"ArticleListFragment\""))
        assertTrue(fields.getValue("co").contains("\"section_id\":1001"))
        assertTrue(fields.getValue("co").contains("\"anon_id\":\"$anonId\""))
        // With consent no SP-Anonymous header is sent at all; the match ignores case because
        // header names do.
        assertFalse(consented.headers.keys.any { it.equals("SP-Anonymous", ignoreCase = true) })

        runBlocking { tracker.trackScreenView(false, "ArticleListFragment", 1001, null, null) }
        // Waits for the second request, so the consented one stays at index 0.
        val anonymous = awaitRequest(2)
        // Without consent the header must be present with the value *; first throws if it is
        // missing.
        assertEquals("*", anonymous.headers.entries.first { it.key.equals("SP-Anonymous", ignoreCase = true) }.value)
    }

    @Test
    fun jobAdImpressionIsAStructuredEventWithTheIds() {
        // One id in the set; the context must list it as a JSON array of strings.
        runBlocking { tracker.trackJobAdImpression(true, setOf("4711")) }
        val fields = decode(awaitRequest(1).pathAndQuery)
        // A structured event: type se, category JobAd, action Impression.
        assertEquals("se", fields["e"])
        assertEquals("JobAd", fields["se_ca"])
        assertEquals("Impression", fields["se_ac"])
        assertTrue(fields.getValue("co").contains("\"jobAdIds\":[\"4711\"]"))
    }

    /**
     * Polls every 10 ms for up to 10 s until at least count requests have arrived, then returns
     * the count-th, counting from 1; for example count 2 returns received[1]. On timeout, check
     * fails the test.
     */
    private fun awaitRequest(count: Int): LocalServer.Received {
        val deadline = System.currentTimeMillis() + 10_000
        while (collector.received.size < count) {
            check(System.currentTimeMillis() < deadline) { "collector got nothing" }
            Thread.sleep(10)
        }
        return collector.received[count - 1]
    }

    /**
     * Splits the query on & and each pair at its first =, URL-decoding both sides. A repeated key
     * keeps its last value, and a pair without = maps the key to itself, because substringAfter
     * returns the whole string when the delimiter is missing.
     */
    private fun decode(pathAndQuery: String) = pathAndQuery.substringAfter('?').split('&').associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
}
