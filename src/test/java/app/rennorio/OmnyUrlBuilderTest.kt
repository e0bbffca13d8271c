/*
 * Checks OmnyUrlBuilderImpl's mapping from embed URLs to API URLs. A playlist embed becomes the
 * program URL with its clips listed newest first, and a clip embed gives no playlist but a clip
 * URL. The first argument supplies the host and port, and the show slug and clip id come from the
 * embed path.
 */
package app.rennorio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Program (playlist) embeds become the program URL with its clips; clip embeds become the clip URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OmnyUrlBuilderTest {
    private val builder = OmnyUrlBuilderImpl()

    @Test
    fun aPlaylistEmbedGivesItsProgramWithClips() {
        // The show slug sits after "shows", and "playlists" in the path marks a playlist embed.
        val url = builder.buildPlaylistUrlFromEmbed("localhost:8092", "https://omny.fm/shows/morgen-nyt/playlists/podcast/embed")
        // The result uses https, with clips included and in descending order.
        assertEquals("https://localhost:8092/v1/content/programs/morgen-nyt?includeClips=true&ascending=false", url.toString())
    }

    @Test
    fun aClipEmbedIsNoPlaylist() {
        // A path with no "playlists" segment gives null here; its second segment becomes the clip
        // id.
        assertNull(builder.buildPlaylistUrlFromEmbed("localhost:8092", "https://omny.fm/shows/morgen-nyt/afsnit-12/embed"))
        assertEquals(
            "https://localhost:8092/v1/content/programs/morgen-nyt/clips/afsnit-12",
            builder.buildClipUrlFromEmbed("localhost:8092", "https://omny.fm/shows/morgen-nyt/afsnit-12/embed").toString(),
        )
    }
}
