package dk.jp.android.features.articleList

import app.storage.model.JPPolAudioProgramEntity
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.serialization.encodeToString
import app.actions.logTag
import app.cache.CacheStateReady

/**
 * Awaits the program download, persists it and navigates to the program screen.
 *
 * When no program arrives or it can't be stored, the action shows the
 * "missing internet" snackbar instead of opening the program screen.
 * Errors while awaiting the download are logged.
 *
 * @property deferred The in-flight download job to await.
 * @property activity Used for the serializer, Room database, navigation and snackbar.
 * @property item The menu item that triggered the download (used for the display title).
 */
class LoadProgramAction(
    private val deferred: Deferred<JPPolAudioProgram?>,
    private val activity: ArticleListActivity,
    private val item: SectionsItem,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the program is downloaded and saved, then opens the program screen.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from awaiting the download, or from navigation and the snackbar, ends here
        // and is only logged and reported; no snackbar is shown for it.
        try {
            val result = deferred.await()

            // Stays false unless the program was both received and stored, so a null result, a
            // serializer that isn't ready or a failed insert all fall through to the snackbar.
            var opened = false
            if (result != null) {
                // Save program
                val saved = try {
                    // Only a ready cache state carries the JSON instance; any other state throws,
                    // which the surrounding catch turns into saved = false.
                    val programSerializer = when (val serializer = activity.serializer) {
                        is CacheStateReady -> serializer.json
                        else -> throw IllegalArgumentException().fillInStackTrace()
                    }

                    // An encoding failure is logged without Crashlytics and yields null, so
                    // nothing is inserted.
                    val serialized: String? = try {
                        programSerializer.encodeToString(result)
                    } catch (e: Exception) {
                        JPLog.logException(null, null, e, "")
                        null
                    }

                    if (serialized != null) {
                        // The entity is keyed by the program slug, the same slug later passed to
                        // openPodcastList.
                        val entity = JPPolAudioProgramEntity(result.programSlug, serialized)
                        activity.jpRoomDatabase.programDao().save(entity)
                        true
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    // Database or serializer-state failures are reported to Crashlytics under the
                    // program tag instead of escaping to the outer catch.
                    JPLog.logException(Firebase.crashlytics, "ProgramViewHolder", e.fillInStackTrace(), "")
                    false
                }

                if (saved) {
                    // The menu item's display title wins; the downloaded program's own title is
                    // used only when it is null.
                    val title = item.getDisplayTitle(activity) ?: result.title
                    activity.openPodcastList(title, result.programSlug)
                    opened = true
                }
            }
            // Reached with opened false for every path that did not navigate, including a null
            // download.
            if (!opened) {
                activity.showSnackbarWithDefaults(StringResources.loading_no_internet)
            }
        } catch (e: Exception) {
            JPLog.debug(activity.logTag(), e.toString())
            JPLog.logException(Firebase.crashlytics, activity.logTag(), e.fillInStackTrace())
        }
    }
}
