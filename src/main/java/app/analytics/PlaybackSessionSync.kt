/*
 * Merges one playback session into a JSON map kept in preferences and keyed by session id. Its
 * shape matches the transform that DataStore.edit takes, so it can run against mutable
 * preferences.
 */
package app.analytics

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.playback.PlaybackSession
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Adds [session] to the sessions map stored as JSON under "playback_sessions".
 * Unreadable stored data is replaced; failures while writing are ignored.
 */
class PlaybackSessionSync(private val session: PlaybackSession) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(store: MutablePreferences) {

        val sessionsJson = try {
            store[stringPreferencesKey("playback_sessions")]
        } catch (e: Exception) {
            null
        }

        // A missing or undecodable value gives an empty map, so the write below keeps only the new
        // session.
        val sessions: Map<String, PlaybackSession> = sessionsJson
            ?.let {
                try {
                    Json.decodeFromString<Map<String, PlaybackSession>>(it)
                } catch (e: Exception) {
                    null
                }
            } ?: emptyMap()

        // The new entry wins on a duplicate id: stored {"a": old} plus a session with id "a"
        // yields {"a": new}.
        val allSessions = sessions + (session.sessionId to session)

        try {
            val stringSessions = try {
                (allSessions as Any).let { if (it is String) it else Json.encodeToString(allSessions) }
            } catch (e: Exception) {
                null
            }

            // If encoding failed, nothing is written and the stored value stays as it was.
            stringSessions?.let {
                store[stringPreferencesKey("playback_sessions")] = it
            }
        } catch (e: Exception) {
        }
    }
}
