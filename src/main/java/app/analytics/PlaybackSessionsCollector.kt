/*
 * Turns a stream of preferences snapshots into a stream of playback-session maps. Each snapshot is
 * read under the "playback_sessions" key, decoded from JSON and passed straight on to the wrapped
 * collector, one output per input.
 */
package app.analytics

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.playback.PlaybackSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

// Decodes the stored playback sessions from each preferences snapshot; unreadable data becomes null
class PlaybackSessionsCollector(
    private val downstream: FlowCollector<Map<String, PlaybackSession>?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val sessions = try {
            value[stringPreferencesKey("playback_sessions")]?.let { data ->
                Json.decodeFromString<Map<String, PlaybackSession>?>(data)
            }
        } catch (e: Exception) {
            null
        }
        // Null is forwarded as well, so downstream gets a value for every snapshot, whether the
        // key was absent or its text failed to decode.
        downstream.emit(sessions)
    }
}
