/*
 * Keeps analytics state as strings in a preferences DataStore: client info, environment, playback
 * time and a map of playback sessions keyed by id. Reads are flows that remap every snapshot,
 * turning absent or undecodable values into null. The session maintenance methods each decode the
 * whole map, transform it and write it back inside one edit block. Because DataStore runs edits
 * one at a time, these read-modify-write steps do not interleave. Instances are built only through
 * create, since the constructor is private.
 */
package app.analytics

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.model.ClientInfo
import app.network.Environment
import app.playback.PlaybackSession
import app.playback.PlaybackTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class PlaybackStore private constructor(context: Context) {

    private val store = getAnalyticsStore(context)

    /**
     * Decoding runs again on every snapshot, and a failed decode yields null, so a corrupt entry
     * looks the same as one never saved.
     */
    val clientInfo: Flow<ClientInfo?> =
        store.data.map {
            try {
                it[stringPreferencesKey("client_info")]?.let { data ->
                    Json.decodeFromString<ClientInfo?>(data)
                }
            } catch (e: Exception) {
                null
            }
        }

    val environment: Flow<Environment?> =
        store.data.map {
            Environment.valueOfOrNull(it[stringPreferencesKey("environment")])
        }

    val playbackTime: Flow<PlaybackTime?> =
        store.data.map {
            try {
                it[stringPreferencesKey("playback_time")]?.let { data ->
                    Json.decodeFromString<PlaybackTime?>(data)
                }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Only loadSessions reads this flow, and it takes just one value from it.
     */
    private val playbackSessions: Flow<Map<String, PlaybackSession>?> =
        CollectUnitWrapper(store.data)

    suspend fun removeEmptySessions() {
        // A missing or unreadable map is treated as empty, so the key is then rewritten as an
        // encoded empty map, "{}", replacing whatever text was there.
        store.edit { preferences ->
            val sessions = try {
                preferences[stringPreferencesKey("playback_sessions")]?.let { data ->
                    Json.decodeFromString<Map<String, PlaybackSession>>(data)
                }
            } catch (e: Exception) {
                null
            } ?: emptyMap()

            // Keeps only sessions with at least one segment; for example, {a: 2 segments, b: 0
            // segments} becomes {a}.
            val filteredSessions = sessions.filter { (k, v) ->
                v.segments.isNotEmpty()
            }

            try {
                Json.encodeToString(filteredSessions)?.let { data ->
                    preferences[stringPreferencesKey("playback_sessions")] = data
                }
            } catch (e: Exception) {

            }
        }
    }

    suspend fun removeSessions(sessionIds: List<String>) {
        store.edit { preferences ->
            val sessions = try {
                preferences[stringPreferencesKey("playback_sessions")]?.let { data ->
                    Json.decodeFromString<Map<String, PlaybackSession>>(data)
                }
            } catch (e: Exception) {
                null
            } ?: emptyMap()

            // Ids in sessionIds that are not in the map are simply ignored, and an empty list
            // leaves every session in place.
            val filteredSessions = sessions.filter { (k, v) ->
                k !in sessionIds
            }

            try {
                Json.encodeToString(filteredSessions)?.let { data ->
                    preferences[stringPreferencesKey("playback_sessions")] = data
                }
            } catch (e: Exception) {

            }
        }
    }

    suspend fun endAllSessions() {
        store.edit { preferences ->
            val sessions = try {
                preferences[stringPreferencesKey("playback_sessions")]?.let { data ->
                    Json.decodeFromString<Map<String, PlaybackSession>>(data)
                }
            } catch (e: Exception) {
                null
            } ?: emptyMap()

            // The map values are objects freshly decoded in this edit, so setting ended on them
            // changes only what is written back here.
            val endedSessions = sessions.mapValues { (k, v) ->
                v.apply { ended = true }
            }

            try {
                Json.encodeToString(endedSessions)?.let { data ->
                    preferences[stringPreferencesKey("playback_sessions")] = data
                }
            } catch (e: Exception) {

            }
        }
    }

    suspend fun saveClientInfo(info: ClientInfo) {
        store.edit {
            try {
                // Overwrites any earlier client info, and readers of clientInfo see the new value
                // on the next snapshot.
                Json.encodeToString(info)?.let { data ->
                    it[stringPreferencesKey("client_info")] = data
                }
            } catch (e: Exception) {

            }
        }
    }

    suspend fun saveEnvironment(env: Environment) {
        store.edit {
            try {
                // Stored as the plain enum name, read back by Environment.valueOfOrNull
                val data = env.name
                it[stringPreferencesKey("environment")] = data
            } catch (e: Exception) {

            }
        }
    }

    suspend fun saveSession(session: PlaybackSession) {
        store.edit(PlaybackSessionSync(session))
    }

    suspend fun loadSessions(): Collection<PlaybackSession>? {
        // first() takes the current snapshot only, without waiting for later edits, and null from
        // the flow passes through as a null result.
        val sessions = playbackSessions.first()

        return sessions?.values
    }

    companion object {
        fun create(context: Context): PlaybackStore {
            return PlaybackStore(context)
        }
    }
}
