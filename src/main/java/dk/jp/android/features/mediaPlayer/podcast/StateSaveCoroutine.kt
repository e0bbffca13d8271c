package dk.jp.android.features.mediaPlayer.podcast

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import core.getLogTag
import dk.jp.common.JPLog
import storage.PodcastState

suspend fun stateSaveCoroutine(service: PodcastService, state: PodcastState) {
    try {
        val stateSaver = service.stateSaver()
        // A null saver skips saving; save errors are logged, not rethrown.
        stateSaver?.save(state)
    } catch (e: Exception) {
        JPLog.e(Firebase.crashlytics, service.getLogTag(), e)
    }
}
