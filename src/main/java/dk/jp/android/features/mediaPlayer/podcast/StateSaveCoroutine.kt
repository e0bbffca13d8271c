/*
 * Writes a playback state through the service's state saver, logging any exception instead of
 * rethrowing it; the saver is a single-method interface.
 */
package dk.jp.android.features.mediaPlayer.podcast

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import app.actions.logTag
import dk.jp.common.JPLog
import app.storage.model.PodcastEntity

suspend fun stateSaveCoroutine(service: PodcastService, state: PodcastEntity) {
    try {
        val stateSaver = service.stateSaver()
        // A null saver skips the write.
        stateSaver?.save(state)
    } catch (e: Exception) {
        JPLog.e(Firebase.crashlytics, service.logTag(), e)
    }
}

/** Where the service saves an episode's playback state. */
fun interface PodcastStateSaver {
    fun save(state: PodcastEntity)
}
