/*
 * Serves program documents from a LocalServer and calls FetchPodcastProgram with the application,
 * null and a URL, then checks the decoded fields and the exact request sent. Each test closes its
 * server through use.
 */
package dk.jp.android.features.articleList

import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.LocalServer

/** A program document from the audio host becomes the program the menu and program list show; no document gives no program. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FetchPodcastProgramTest {

    @Test
    fun theProgramDocumentIsDecodedWithItsFields() = LocalServer().use { server ->
        server.documents["/v1/content/programs/morgen-nyt"] =
            """{"programSlug":"morgen-nyt","title":"Morgen Nyt","episodeCount":2,"clips":[],"unknownField":1}"""
        val url = "${server.url}/v1/content/programs/morgen-nyt?includeClips=true".toHttpUrl()

        val program = runBlocking { FetchPodcastProgram(RuntimeEnvironment.getApplication(), null, url).invoke(this) }

        assertEquals("morgen-nyt", program?.programSlug)
        assertEquals("Morgen Nyt", program?.title)
        assertEquals(2, program?.episodeCount)
        // The query string is sent as given, and single() also proves that exactly one request was
        // made.
        assertEquals("/v1/content/programs/morgen-nyt?includeClips=true", server.received.single().pathAndQuery)
    }

    @Test
    fun anEmptyAnswerOrAnotherDocumentGivesNoProgram() = LocalServer().use { server ->
        server.documents["/v1/content/programs/other"] = """{"title":"no slug"}"""
        val context = RuntimeEnvironment.getApplication()

        runBlocking {
            // The first path has no document and the second has one without programSlug; both give
            // null.
            assertNull(FetchPodcastProgram(context, null, "${server.url}/v1/content/programs/none".toHttpUrl()).invoke(this))
            assertNull(FetchPodcastProgram(context, null, "${server.url}/v1/content/programs/other".toHttpUrl()).invoke(this))
        }
    }
}
