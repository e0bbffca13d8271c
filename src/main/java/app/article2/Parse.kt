/*
 * Decoding goes through the Json held by CacheStateReady, so unknown keys are ignored, and the
 * reified T selects the serializer. Failures never propagate: they are reported through JPLog, and
 * when a url is given it is first set as a Crashlytics custom key.
 */
package app.article2

import app.cache.CacheHolder
import app.cache.CacheStateReady
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dk.jp.common.JPLog
import okhttp3.HttpUrl

/**
 * Decodes a backend or cached JSON text. A blank text gives null; a text that does not decode is
 * logged (with the url it came from) and gives null. The holder must be ready.
 */
inline fun <reified T> parse(
    responseJson: String?,
    cacheHolder: CacheHolder,
    logTag: String?,
    crashlytics: FirebaseCrashlytics?,
    url: HttpUrl? = null,
): T? {
    // Any other holder has no Json, so the call throws here rather than returning null.
    if (cacheHolder !is CacheStateReady) throw IllegalArgumentException().fillInStackTrace()
    if (responseJson.isNullOrBlank()) return null
    return try {
        cacheHolder.json.decodeFromString<T>(responseJson)
    } catch (e: Exception) {
        if (url != null) crashlytics?.setCustomKey("url", url.toString())
        JPLog.logException(crashlytics, logTag, e, "")
        null
    }
}
