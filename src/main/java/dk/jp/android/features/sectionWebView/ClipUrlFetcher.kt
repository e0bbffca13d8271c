/*
 * Fetches clip audio for a URL on the IO dispatcher, using the context of the given ComposeView.
 * The caller suspends until the work finishes, and any exception thrown by fetchClipAudio is
 * rethrown from await.
 */
package dk.jp.android.features.sectionWebView

import androidx.compose.ui.platform.ComposeView
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl

class ClipUrlFetcher(
    private val composeView: ComposeView
) {
    suspend operator fun invoke(url: HttpUrl) = composeView.context.let { context ->
        CoroutineScope(EmptyCoroutineContext)
            .async(Dispatchers.IO) { context.fetchClipAudio(url) }
            .await()
    }
}
