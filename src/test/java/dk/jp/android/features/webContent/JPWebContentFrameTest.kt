/*
 * Tests the web-content row of article 10108, whose embed is an iframe served at StandIns.content.
 * The consent banner of the first start is answered before the article opens. embedRow opens the
 * article and finds row 8 of the content list. It waits for that row's JPWebView and returns the
 * row's view. Accepting consent loads the embed. The test then drives the web view client's error
 * and finished callbacks and checks the loading, error and consent placeholders. Refusing consent
 * shows the consent placeholder and loads nothing.
 */
package dk.jp.android.features.webContent

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import app.res.ViewIds
import androidx.recyclerview.widget.RecyclerView
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.fragmentOf
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.open
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StandIns

/** The embed of article 10108 (an iframe on the content stand-in) in its web-content row, as consent gates it. */
@RunWith(RobolectricTestRunner::class)
class JPWebContentFrameTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    /**
     * The address the embed's web view is expected to load.
     */
    private val page = StandIns.content.url() + "/embed/10108.html"

    /** The reader answers the consent banner the first start shows. */
    private fun answerConsent(button: Int) {
        // Waits up to 10 s for the banner, then clicks the given DialogInterface button.
        StandIns.runFor(10_000) { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // the app applies the answer (its observers refresh) before the reader opens the article
        StandIns.runFor(3000)
    }

    private fun embedRow(consent: Int): View {
        // The block given to open answers the banner as part of opening the article.
        val (activity, _) = open("10108") { answerConsent(consent) }
        StandIns.runFor(1000)
        val list = fragmentOf(activity, "10108")!!.requireView().requireViewById<RecyclerView>(ViewIds.rw_article_content)
        // Row 8 of the article's content list is its web-content row.
        val frame = row(list, 8).itemView
        // Waits until the row has inflated its JPWebView, then lets its load start.
        StandIns.runFor(3000) { frame.findViewById<JPWebView>(ViewIds.web_content_webview) != null }
        StandIns.runFor(1000)
        return frame
    }

    /**
     * requireViewById throws if the view has no descendant with this id.
     */
    private fun View.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun withConsentTheEmbedLoadsItsPageAndOffersARetryWhenItFails() {
        val frame = embedRow(DialogInterface.BUTTON_POSITIVE)
        val web = frame.requireViewById<JPWebView>(ViewIds.web_content_webview)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // Right after the load starts, the loading placeholder shows.
        assertEquals(true, frame.shown(ViewIds.constraintlayout_webview_loading))

        // the page fails to load: the error shows with a retry, which loads the page again
        shadowOf(web).webViewClient.onReceivedError(web, mainFrame(page), null)
        assertEquals(true, frame.shown(ViewIds.constraintlayout_webview_error))
        // Loading about:blank first means the check below proves the retry loaded the page again.
        web.loadUrl("about:blank")
        frame.requireViewById<View>(ViewIds.btn_retry).performClick()
        StandIns.runFor(1000)
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // the page finishes: the web view shows it in place of the placeholders
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertEquals(false, frame.shown(ViewIds.constraintlayout_webview_loading))
        assertEquals(false, frame.shown(ViewIds.constraintlayout_webview_error))
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun withoutConsentTheEmbedAsksForItAndLoadsNothing() {
        val frame = embedRow(DialogInterface.BUTTON_NEGATIVE)
        val web = frame.requireViewById<JPWebView>(ViewIds.web_content_webview)
        assertEquals(true, frame.shown(ViewIds.constraintlayout_webview_consent))
        // Without consent, the embed's page is never loaded.
        assertNotEquals(page, shadowOf(web).lastLoadedUrl)
    }

    /**
     * A minimal request: a GET of url for the main frame, with no redirect, no gesture and no
     * headers.
     */
    private fun mainFrame(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
