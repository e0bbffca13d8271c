/*
 * Specializes the shared web view view model for section pages. It supplies the tracking user
 * agent and builds the podcast base URL from the current section identifier. It also reads saved
 * podcast playback positions from the local database. Two checks compare the current section id
 * with the id parsed from the frontpage URL or the podcast section URL for the current build
 * environment; each returns false when a cast or URL lookup fails.
 */
package app.webview

import app.actions.TrackingManager
import app.article.holders.PodcastEpisodeViewHolder
import app.auth.AuthManager
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import app.storage.model.positionMillis
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import app.webview.identifier.SectionWebViewIdentifier
import app.theme.Material3ThemeCreator
import app.webview.UrlCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import belrelio.AbstractWebViewViewModel
import auth.session.BuildEnvironment
import loginstate.AuthState
import kotlin.time.Duration

class SectionWebViewViewModel(
    val jpTracking: TrackingManager,
    val material3ThemeCreator: Material3ThemeCreator,
    podcastUrlProvider: OmnyUrlBuilder,
    val jpRoomDatabase: JPRoomDatabase,
    private val webViewUrlCreator: UrlCreator,
    jpPolAudioConfigDataProvider: JpPolAudioConfigDataProvider,
    authManager: AuthManager
) : AbstractWebViewViewModel(
    webViewUrlCreator,
    podcastUrlProvider,
    jpPolAudioConfigDataProvider,
    authManager
) {

    /**
     * This is a hard cast, so reading it while the identifier state holds another identifier type
     * throws ClassCastException, unlike the safe casts in the checks below.
     */
    private val sectionIdentifier: SectionWebViewIdentifier
        get() = getWebViewIdentifierState().value as SectionWebViewIdentifier

    override val userAgent: String
        get() = jpTracking.userAgent.orEmpty()

    override fun buildPodcastBaseUrl(buildEnvironment: BuildEnvironment): HttpUrl {
        return webViewUrlCreator.urlOrDefault(sectionIdentifier, buildEnvironment)
    }

    override suspend fun getEpisodeDuration(contentId: String): Duration {
        // The lookup runs on the IO dispatcher. It returns the episode's stored positionMillis, or
        // Duration.ZERO when no row exists. Any Exception is logged to Crashlytics and also gives
        // zero, so lookup failures do not reach the caller.
        return withContext(Dispatchers.IO) {
            try {
                jpRoomDatabase.podcastDao().find(contentId)?.positionMillis
                    ?: Duration.ZERO
            } catch (e: Exception) {
                JPLog.logException(
                    Firebase.crashlytics,
                    PodcastEpisodeViewHolder.TAG,
                    e
                )
                Duration.ZERO
            }
        }
    }

    fun isCurrentSectionSelected(): Boolean {
        // A missing identifier, or one that is not a section identifier, gives false.
        val rootSectionId =
            (getWebViewIdentifierState().value as? SectionWebViewIdentifier)?.sectionId
                ?: return false

        // The default URL for the current build environment is parsed back into an identifier. For
        // example, current section id "x" and frontpage section id "x" give true.
        val frontpageSectionIdentifier = webViewUrlCreator
            .identifierFor(
                webViewUrlCreator.defaultUrl(
                    AuthState.buildEnvironment()
                )
            ) as? SectionWebViewIdentifier
            ?: return false

        return rootSectionId == frontpageSectionIdentifier.sectionId
    }

    /**
     * The podcast section is found by parsing the podcast section URL for the current build environment.
     */
    fun isPodcastSectionSelected(): Boolean {
        val rootSectionId =
            (getWebViewIdentifierState().value as? SectionWebViewIdentifier)?.sectionId
                ?: return false

        // A missing podcast section URL means no podcast section is available, so the result is false.
        val logoutUrl =
            webViewUrlCreator.podcastSectionUrl(AuthState.buildEnvironment())
                ?: return false

        // The podcast section URL is parsed back into an identifier; an identifier that is not a
        // section identifier gives false.
        val podcastSectionIdentifier = webViewUrlCreator
            .identifierFor(logoutUrl) as? SectionWebViewIdentifier
            ?: return false


        // Equal section ids mean the podcast section is the one currently shown.
        return rootSectionId == podcastSectionIdentifier.sectionId
    }
}
