package app.rennorio

import requests.AudioRequest
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlin.text.RegexOption.IGNORE_CASE
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Interface to help with building Omny URLs from an Embed URL.
 */
interface OmnyUrlBuilder {
    /**
     * Builds the clip's URL from the JP POL host and ID object.
     */
    fun buildClipUrl(jpPolAudioHost: String, jpPolAudioId: AudioRequest): HttpUrl? {
        val programId = jpPolAudioId.programId
        val clipId = jpPolAudioId.clipId
        if (programId.isNullOrBlank()) return null
        if (clipId.isNullOrBlank()) return null
        // toHttpUrl throws rather than returning null when the host makes the URL invalid.
        return "${audioBase(jpPolAudioHost)}/v1/content/programs/$programId/clips/$clipId".toHttpUrl()
    }

    /**
     * Builds the clip's URL from the JP POL host and embed URL.
     */
    fun buildClipUrlFromEmbed(jpPolAudioHost: String, url: String): HttpUrl? {
        val jpPolAudioId = parseClipFromEmbed(url) ?: return null
        return buildClipUrl(jpPolAudioHost, jpPolAudioId)
    }

    /**
     * Builds the program's URL from the JP POL host and program slug.
     */
    fun buildProgramUrl(jpPolAudioHost: String, programSlug: String): HttpUrl? {
        // The query asks for the program together with its clips, newest first.
        if (programSlug.isBlank()) return null
        return "${audioBase(jpPolAudioHost)}/v1/content/programs/$programSlug?includeClips=true&ascending=false".toHttpUrl()
    }

    /**
     * Builds the playlist URL from the JP POL host and embed URL.
     */
    fun buildPlaylistUrlFromEmbed(jpPolAudioHost: String, url: String): HttpUrl? {
        val programSlug = parsePlaylistFromEmbed(url) ?: return null
        return buildProgramUrl(jpPolAudioHost, programSlug)
    }

    fun getShows(): List<*>

    /** The audio host as given, when the setting names its scheme (a stand-in on this machine), else over https. */
    private fun audioBase(jpPolAudioHost: String): String =
        if (jpPolAudioHost.contains("://")) jpPolAudioHost else "https://$jpPolAudioHost"

    private fun parseClipFromEmbed(url: String): AudioRequest? {
        try {
            // Format: https://omny.fm/shows/{slug}/{id}/embed
            val clipUrlPattern = "https://omny.fm/shows/([^/]*)/([^/]*)/embed"
            // find matches anywhere in the string, so extra text before or after the embed URL is
            // allowed. Each path segment may be empty, because the pattern uses "*".
            return Regex(clipUrlPattern, IGNORE_CASE).find(url)
                ?.destructured
                ?.let { (program, clip) -> AudioRequest(program, clip) }
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                getHostName(),
                e,
                "getOmnyStudioProgramAndClipFromId is failing for url: $url"
            )
            // Failures are reported and turned into null, so callers treat them as no match.
            return null
        }
    }

    private fun parsePlaylistFromEmbed(url: String): String? {
        try {
            // Format: https://omny.fm/shows/{slug}/playlists/podcast/embed
            val playlistUrlPattern = "https://omny.fm/shows/([^/]*)/playlists/podcast/embed"
            return Regex(playlistUrlPattern, IGNORE_CASE).find(url)
                ?.destructured
                ?.let { (program) -> program }
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                getHostName(),
                e,
                "getOmnyStudioProgramFromId is failing for url: $url"
            )
            return null
        }
    }

    /**
     * Uses the implementing class's simple name as the log tag.
     */
    private fun getHostName(): String {
        val userString: String = javaClass.simpleName
        return userString
    }
}

/** The app's Omny URL builder: the interface's own URL rules, with no shows of its own. */
class OmnyUrlBuilderImpl : OmnyUrlBuilder {
    override fun getShows(): List<*> = emptyList<Any>()
}
