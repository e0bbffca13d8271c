/*
 * Loads a stored audio program by slug from the Room database, decodes its JSON with the codec
 * from the injected cache holder, and exposes the program's available clips as a StateFlow of
 * ClipItem. Reading and decoding run on the IO dispatcher. Failures are logged and leave the state
 * unchanged, while a successful load emits on the main dispatcher.
 */
package app.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.cache.CacheHolder
import app.cache.CacheStateReady
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import web.content.ClipItem
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.actions.simpleClassName

@HiltViewModel
class ProgramViewModel @Inject constructor(private val jpRoomDatabase: JPRoomDatabase, private val serializer: CacheHolder) : ViewModel() {

    private val _state: MutableStateFlow<List<ClipItem>> = MutableStateFlow(emptyList())

    val state: StateFlow<List<ClipItem>>
        get() = _state

    suspend fun loadProgram(slug: String) {
        val program = try {
            withContext(Dispatchers.IO) {
                jpRoomDatabase.programDao().getProgramBySlug(slug)?.let { cache ->

                    val json = cache.programJson
                    // When the cache holder is not ready, this throws inside the IO block, and the
                    // outer catch logs it to Crashlytics.
                    if (serializer !is CacheStateReady) {
                        throw IllegalArgumentException().fillInStackTrace()
                    }

                    val codec = serializer.codec
                    // Null or blank JSON gives a null program, so nothing is emitted.
                    if (json?.isNotBlank() == true) {
                        try {
                            codec.decodeFromString(
                                deserializer = JPPolAudioProgram.serializer(),
                                string = json
                            )
                        } catch (exception: Exception) {
                            // Decode errors are logged without a Crashlytics instance, unlike the
                            // outer catch.
                            JPLog.logException(null, null, exception, "")
                            null
                        }
                    } else {
                        null
                    }
                }
            }
        } catch (exception: Exception) {
            JPLog.logException(Firebase.crashlytics, simpleClassName(), exception.fillInStackTrace(), "")
            null
        }

        if (program != null) {
            val clips = ArrayList<ClipItem>()
            for (audioClip in program.availableClips) {
                // Both deferreds are already completed with the same clip.
                val clipItem: ClipItem = ClipItem(CompletableDeferred(audioClip)) {
                    CompletableDeferred(audioClip)
                }
                clips.add(clipItem)
            }
            // The emitted list replaces the previous one, and a missing program leaves the earlier
            // list in place.
            viewModelScope.launch(Dispatchers.Main) {
                _state.emit(clips)
            }
        }
    }
}
