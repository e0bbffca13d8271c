/*
 * Fetches an audio document with the app's shared OkHttp client and decodes its JSON into the type
 * the caller asks for. The call blocks the calling thread.
 */
package dk.jp.android.features.articleWebView

import android.content.Context
import app.cache.CacheStateReady
import dk.jp.common.entities.jppolAudio.clip.JPPolAudioClip
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Built once when the file is loaded and shared by every fetch.
 */
private val podcastJson = CacheStateReady().json

/** Reads the JP Pol Audio clip document at [url]; null when the server answers with an error. */
internal fun Context.loadClip(url: HttpUrl): JPPolAudioClip? = fetchDocument(url)

/** Reads the JP Pol Audio program document (with its clips) at [url]; null on an error answer. */
internal fun Context.loadProgram(url: HttpUrl): JPPolAudioProgram? = fetchDocument(url)

/**
 * Network failures and malformed JSON throw out of here; a missing body gives null.
 */
private inline fun <reified T> fetchDocument(url: HttpUrl): T? =
    HttpClientProvider.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) null else response.body?.string()?.let { podcastJson.decodeFromString<T>(it) }
    }
