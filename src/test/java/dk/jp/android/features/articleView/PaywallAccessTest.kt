/*
 * Robolectric tests of the paywall on the locked article 10109 and of signing in through AppAuth.
 * setUp resets the sign-in service, installs the browser and builds a fresh activity whose front
 * page is awaited. Discovery is held at class start and after every test, so each app reads the
 * sign-in service only after setUp. Each test gives a user grants or sessions first; signIn starts
 * the code flow through its start lambda, posts the login form over HTTP as a browser would, and
 * carries the redirect back through AppAuth's activities to the app activity's result.
 */
package dk.jp.android.features.articleView

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.StringResources
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleList.ArticleListFragment
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.Grants
import stubs.StandIns
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The paywall of the content stand-in's locked article 10109 and the sign-in that opens it, as a reader
 * goes: the activity starts AppAuth's code flow; the test plays the browser against the sign-in stand-in
 * and hands the redirect to AppAuth's redirect activity.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallAccessTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
            // each test's app reads the sign-in service once its browser is installed (setUp)
            StandIns.signIn.holdDiscovery()
        }

        @JvmStatic
        @AfterClass
        fun releaseDiscovery() = StandIns.signIn.releaseDiscovery()

        /** The browser's part of the sign-in the activity started, then AppAuth's way back to the activity. */
        fun signIn(activity: ArticleListActivity, username: String, password: String, start: () -> Unit) {
            // The sign-in page is ready once the app has read the stand-in's discovery document; until then a tap does nothing.
            val started = StandIns.runFor(25_000) {
                // start is called again on every round of the outer wait, since a tap before
                // discovery is ignored.
                start()
                // the tap is throttled for 500 ms of the main looper's clock, which only moves when let
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
                // True once an activity started for result is queued, which ends the outer wait;
                // otherwise the next round taps again.
                StandIns.runFor(600) { shadowOf(activity).peekNextStartedActivityForResult() != null }
            }
            assertTrue("the sign-in starts", started)
            // Taking it off the queue leaves the launch intent, which is needed again when the
            // result is delivered.
            val launched = shadowOf(activity).nextStartedActivityForResult
            // The management activity, built from that intent, starts the browser activity; that
            // intent's data is the sign-in page's address.
            val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, launched.intent).setup()
            val page = shadowOf(management.get()).nextStartedActivity.data!!
            val connection = URL(page.toString()).openConnection() as HttpURLConnection
            // Redirects are not followed, so the 302 and its Location header can be read here
            // instead of being fetched.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use {
                // Only the password is URL-encoded; the username goes in as given, so it must hold
                // no characters that need encoding.
                it.write("username=$username&password=${URLEncoder.encode(password, "UTF-8")}&action=login".toByteArray())
            }
            // Any status other than 302 fails the sign-in here.
            assertEquals(302, connection.responseCode)
            val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
            // The receiver is only created; it forwards the redirect by starting an activity,
            // which the next line takes from its queue.
            val receiver = Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, redirect).create()
            // The management activity gets that intent as a new intent between pause and resume,
            // as when the browser hands back to it, and after resuming it has set its result.
            management.pause().newIntent(shadowOf(receiver.get()).nextStartedActivity).resume()
            val result = shadowOf(management.get())
            assertEquals(Activity.RESULT_OK, result.resultCode)
            // The result goes to the app activity against the original launch intent, completing
            // its startActivityForResult.
            shadowOf(activity).receiveResult(launched.intent, result.resultCode, result.resultIntent)
            // Waits up to 15 s for the model to report a signed-in user; the outcome is not
            // asserted, so callers check what they need.
            StandIns.runFor(15_000) { activity.articleListViewModelReference().get()!!.isLoggedIn() }
        }
    }

    /**
     * Set anew in setUp before every test.
     */
    private lateinit var activity: ArticleListActivity

    @After
    fun holdDiscoveryForTheNextApp() = StandIns.signIn.holdDiscovery()

    @Before
    fun setUp() {
        // The sign-in service is reset and the browser installed before the activity is built,
        // since the app's discovery waits for the browser.
        StandIns.signIn.reset()
        StandIns.installBrowser()
        activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        StandIns.runFor(15_000) { activity.supportFragmentManager.fragments.any { it is ArticleListFragment } }
        StandIns.runFor(1000)
    }

    private fun open(id: String): ArticleViewFragment {
        activity.openArticle(null, id)
        // open only idles 3 s; callers that need the paywall wait for it themselves.
        StandIns.runFor(3000)
        return activity.supportFragmentManager.fragments.filterIsInstance<ArticleViewFragment>().single()
    }

    private fun ArticleViewFragment.paywall() = childFragmentManager.findFragmentByTag("PAYWALL_FRAGMENT")?.view

    /**
     * Open means the paywall child has no view and the content list can scroll; a missing list or
     * layout manager throws through !!.
     */
    private fun ArticleViewFragment.contentOpen() =
        paywall() == null && requireView().findViewById<RecyclerView>(ViewIds.rw_article_content)!!.layoutManager!!.canScrollVertically()

    private fun loggedIn() = activity.articleListViewModelReference().get()!!.isLoggedIn()

    private fun ArticleViewFragment.tapLogin() = paywall()!!.findViewById<TextView>(ViewIds.btn_login)!!.performClick()

    /**
     * Null while no paywall is shown.
     */
    private fun ArticleViewFragment.paywallText() = paywall()?.findViewById<TextView>(ViewIds.textView)?.text?.toString()

    /**
     * The precondition for the sign-in tests: the paywall is shown and the content closed before
     * anyone signs in.
     */
    private fun lockedArticle(): ArticleViewFragment = open("10109").also { article ->
        StandIns.runFor(3000) { article.paywall()?.isShown == true }
        assertFalse(article.contentOpen())
    }

    @Test
    fun loginFromThePaywallOpensTheLockedArticleAndLogoutLocksItAgain() {
        StandIns.signIn.grant("anna", Grants(access = true))
        val article = lockedArticle()
        signIn(activity, "anna", "anna-secret") { article.tapLogin() }
        assertTrue("the article opens for her", StandIns.runFor(10_000) { article.contentOpen() })

        // Called again while signed in, notifyAuthState signs the user out, which the next wait
        // checks together with the paywall coming back.
        activity.articleListViewModelReference().get()!!.notifyAuthState(activity)
        assertTrue("logout locks it again", StandIns.runFor(10_000) { !loggedIn() && article.paywall()?.isShown == true })
        assertFalse(article.contentOpen())
    }

    @Test
    fun aSignedInUserWithoutAGrantKeepsThePaywall() {
        // No grant is given to this user, so after signing in the paywall stays, with the
        // no-access text and the login button hidden.
        val article = lockedArticle()
        signIn(activity, "bo", "bo-secret") { article.tapLogin() }
        val noAccess = activity.getString(StringResources.paywall_no_access)
        assertTrue("the paywall tells him he has no access", StandIns.runFor(10_000) { article.paywallText() == noAccess })
        assertFalse(article.contentOpen())
        assertFalse(article.paywall()!!.findViewById<TextView>(ViewIds.btn_login)!!.isShown)
    }

    @Test
    fun aSubscriberOverHerDeviceLimitGetsTheDeviceLimitSheet() {
        StandIns.signIn.grant("anna", Grants(access = true))
        // With sessions on two other devices, signing in brings the device-limit text and relabels
        // the login button with the admin text.
        StandIns.signIn.sessionsElsewhere("anna", 2)
        val article = lockedArticle()
        signIn(activity, "anna", "anna-secret") { article.tapLogin() }
        val limit = activity.getString(StringResources.paywall_devicelimit_reached)
        assertTrue("the paywall shows the device limit", StandIns.runFor(10_000) { article.paywallText() == limit })
        assertEquals(activity.getString(StringResources.paywall_device_limit_admin), article.paywall()!!.findViewById<TextView>(ViewIds.btn_login)!!.text.toString())
        assertFalse(article.contentOpen())
    }

    @Test
    fun aLockedArticleOpensForAUserWhoAlreadyHasAccess() {
        StandIns.signIn.grant("anna", Grants(access = true))
        // Here the sign-in starts from notifyAuthState before any article is open, and the wait
        // below makes sure access is granted before 10109 opens.
        signIn(activity, "anna", "anna-secret") { activity.articleListViewModelReference().get()!!.notifyAuthState(activity) }
        StandIns.runFor(10_000) { activity.articleListViewModelReference().get()!!.userAccessFlow.value.grantAccess }
        val article = open("10109")
        assertTrue("the content shows", StandIns.runFor(5000) { article.contentOpen() })
    }
}
