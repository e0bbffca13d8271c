/*
 * Loads a clip on the IO dispatcher while the caller suspends, then converts it to a podcast
 * episode that uses the simple logo drawable.
 */
package dk.jp.android.features.articleWebView

import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.EmptyCoroutineContext
import okhttp3.HttpUrl
import app.res.R
import android.view.View

internal suspend fun ArticleWebViewFragment.clipPodcastLoader(view: View, url: HttpUrl): JPPolAudioPodcastEpisode? {
    val context = view.context
    // If the load yields a null clip, the function returns null and skips the conversion.
    val clip = CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
        context.loadClip(url)
    }.await() ?: return null

    return clip.toPodcastEpisode(view.context, R.drawable.ic_logo_simple)
}
