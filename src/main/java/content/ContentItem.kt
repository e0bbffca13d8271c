/*
 * Wraps a program load already under way and a function that starts a new one; limit is always 15.
 * A caller awaits deferredProgram and, when it gives null, calls the function from retryAction to
 * get a fresh Deferred.
 */
package content

import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.Deferred
import web.content.Content

/**
 * A podcast program row (view type 15, drawn by ProgramViewHolder): the program being loaded, and
 * how to load it again when the first load gave nothing.
 */
class ContentItem(
    private val programLoader: Deferred<JPPolAudioProgram?>,
    private val retry: () -> Deferred<JPPolAudioProgram?>,
) : Content {
    override val limit = 15

    fun deferredProgram(): Deferred<JPPolAudioProgram?> = programLoader

    fun retryAction(): () -> Deferred<JPPolAudioProgram?> = retry
}
