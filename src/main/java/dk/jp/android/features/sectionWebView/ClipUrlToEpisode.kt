/*
 * Turns a clip URL into a podcast episode by fetching the clip on the IO dispatcher and then
 * converting it with the app's simple logo as artwork. It returns null when fetchClip yields no
 * clip.
 */
package dk.jp.android.features.sectionWebView

import androidx.compose.ui.platform.ComposeView
import app.res.R
import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import dk.jp.common.entities.jppolAudio.clip.JPPolAudioClip
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl

class ClipUrlToEpisode(
    private val composeView: ComposeView
) {
    suspend operator fun invoke(clipUrl: HttpUrl): JPPolAudioPodcastEpisode? {
        val context = composeView.context
        // The caller suspends here until the IO fetch completes, so the conversion below always
        // sees the finished result.
        val clip: JPPolAudioClip? = CoroutineScope(EmptyCoroutineContext)
            .async(Dispatchers.IO) { context.fetchClip(clipUrl) }
            .await()
        return clip?.toPodcastEpisode(composeView.context, R.drawable.ic_logo_simple)
    }
}
