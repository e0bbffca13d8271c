/*
 * Keeps in-memory copies of the stored API key, client info and environment through three
 * collectors running on a main-thread scope, and rebuilds the uploader and logger each time a new
 * environment arrives. initialize stores new values, then in one coroutine patches the first
 * session that has an unended segment using the saved playback time, ends all sessions, removes
 * empty ones and uploads ended ones. Uploading does nothing until the collectors have set both the
 * key and the uploader, so its outcome depends on whether those collectors have already run.
 */
package app.session

import android.content.Context
import android.os.Build
import app.analytics.ApiKeyStore
import app.analytics.PlaybackStore
import app.analytics.SessionUploader
import app.network.Environment
import app.network.SendResult
import app.logging.Logger
import app.model.ClientInfo
import app.model.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SessionManager(context: Context) {

    /**
     * SupervisorJob keeps a failure in one collector or in initialize's coroutine from cancelling
     * the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set only by the environment collector; flushSessions checks isInitialized before using it.
     */
    private lateinit var analyticsRepository: SessionUploader
    private val sessionRepository = PlaybackStore.create(context)
    private val preferences = ApiKeyStore.create(context)

    /**
     * Replaced on each environment; until then logging is created with false.
     */
    private var logger = Logger.create(false)
    private val lock = Any()
    private var clientInfo: ClientInfo? = null
    private lateinit var apiKey: String

    private val deviceInfo = DeviceInfo(
        os = "Android",
        osVersion = Build.VERSION.RELEASE,
        deviceModel = Build.MODEL
    )

    init {
        scope.launch {
            preferences.apiKeyFlow
                .filterNotNull()
                .distinctUntilChanged()
                .collect { apiKey = it }
        }

        scope.launch {
            sessionRepository.clientInfo
                .filterNotNull()
                .distinctUntilChanged()
                .collect { clientInfo = it }
        }

        scope.launch {
            sessionRepository.environment
                .filterNotNull()
                .distinctUntilChanged()
                .collect { environment ->
                    analyticsRepository = SessionUploader(environment)
                    // Logging is enabled only for the TEST environment.
                    logger = Logger.create(environment == Environment.TEST)
                    logger.log("Init AnalyticsManager")
                }
        }
    }

    suspend fun deleteEmptySessions() {
        logger.log("deleteEmptySessions")
        sessionRepository.removeEmptySessions()
    }

    suspend fun endAllSessions() {
        logger.log("endAllSessions")
        sessionRepository.endAllSessions()
    }

    suspend fun endIncompleteSession() {
        val sessions = sessionRepository.loadSessions() ?: return

        val partialSession = sessions.firstOrNull { session ->
            session.segments.any { !it.ended }
        } ?: return

        val playbackTime = sessionRepository.playbackTime.first() ?: return
        // Uses the same predicate that selected partialSession, so first cannot throw here.
        val lastSegment = partialSession.segments.first { !it.ended }
        // Milliseconds become seconds, e.g. ms 90500 gives a timestamp of 90.5.
        val completedSegment = lastSegment.copy(
            position = playbackTime.position,
            timestamp = playbackTime.ms / 1000.0
        )
        // Swaps the segment by id, which also moves it to the end of the list.
        val updatedSessions = partialSession.segments.filter { it.id != completedSegment.id } + completedSegment
        val completedSession = partialSession.copy(segments = updatedSessions)
        sessionRepository.saveSession(completedSession)
        logger.log("Ended incomplete session: $partialSession")
        logger.log("New completed session: $completedSession")
    }

    suspend fun flushSessions() {
        // Returns silently if the key collector has not yet emitted.
        if (!::apiKey.isInitialized) return
        if (!::analyticsRepository.isInitialized) return

        logger.log("flushSessions")
        val sessions = sessionRepository.loadSessions() ?: return

        val sessionToFlush = sessions.filter { it.ended }

        if (sessionToFlush.isEmpty()) return
        logger.log("Sessions to flush: " + sessionToFlush.joinToString(separator = "\n") { it.sessionId })

        val result = analyticsRepository.uploadSessions(sessionToFlush, apiKey)
        if (result == SendResult.Success) {
            // Sessions are removed only after a Success result; on any other result they stay
            // stored for a later flush.
            sessionRepository.removeSessions(sessionToFlush.map { it.sessionId })
        } else {
            logger.error("API Error: $result")
        }
    }

    fun initialize(apiKey: String, clientInfo: ClientInfo, environment: Environment) {
        scope.launch {
            // Save the new values
            preferences.setApiKey(apiKey)
            sessionRepository.saveClientInfo(clientInfo)
            sessionRepository.saveEnvironment(environment)

            // These run in sequence after the saves, so the partial session is patched before
            // sessions are ended, cleaned and flushed.
            endIncompleteSession()
            endAllSessions()
            deleteEmptySessions()
            flushSessions()
        }
    }
}
