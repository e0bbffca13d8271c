/*
 * Runs one HTTP request through the repository, then decodes the returned body as a map of
 * articles and wraps the outcome in a FetchResult. A non-OK status from executeRequest is passed
 * straight back with its error and no data. On OK, the body is decoded with the Json instance of a
 * ready cache state, and decoded articles implementing WhenSavedFromBFFInterface get one shared
 * fetch timestamp. Errors in the parsing phase are logged with the URL as a custom key and become
 * GENERAL_ERROR.
 */
package app.article2

import app.cache.CacheStateReady
import app.sync.SyncStatus
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.capi.article.Article
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl
import okhttp3.Request

internal class FetchAndParseWork(
    private val repository: ArticleRepository,
    private val httpUrl: HttpUrl?,
    private val requestBuilder: Request.Builder,
    private val requestSpec: ArticleRepository.RequestSpec,
    private val overrideClientVersion: Boolean,
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        // httpUrl is asserted non-null here, outside the try block, so a null URL throws to the
        // caller instead of becoming GENERAL_ERROR.
        val fetchResult = repository.executeRequest(
            httpUrl!!,
            requestBuilder,
            requestSpec,
            overrideClientVersion
        )

        if (fetchResult.status != SyncStatus.OK) {
            return FetchResult(fetchResult.status, null, fetchResult.error)
        }

        return try {
            val now = System.currentTimeMillis()
            val cacheState = repository.cacheHolder
            val bodyJson = (fetchResult.data as ArticleRepository.CacheEntry?)?.json()
            val tag = repository.logTag
            val crashlytics = repository.crashlytics
            val url = httpUrl
            // Without a ready cache there is no Json instance; this exception is caught below and
            // turns into GENERAL_ERROR.
            if (cacheState !is CacheStateReady) {
                throw IllegalArgumentException().fillInStackTrace()
            }
            val json = cacheState.json
            // A null or blank body, or one that fails to decode, yields null data while the status
            // stays OK.
            val result: Map<String, Article>? =
                if (bodyJson != null && bodyJson.takeIf { !it.isBlank() } != null) {
                    try {
                        json.decodeFromString<Map<String, Article>>(bodyJson)
                    } catch (ex: Exception) {
                        if (url != null && crashlytics != null) {
                            crashlytics.setCustomKey("url", url.toString())
                        }
                        JPLog.logException(crashlytics, tag, ex, "")
                        null
                    }
                } else {
                    null
                }

            when (result) {
                is WhenSavedFromBFFInterface -> {
                    result.whenSavedFromBFF = now
                }

                is Map<*, *> -> {
                    result.values.filterIsInstance<WhenSavedFromBFFInterface>().forEach {
                        it.whenSavedFromBFF = now
                    }
                }
            }

            FetchResult(SyncStatus.OK, result)
        } catch (ex: Exception) {
            repository.crashlytics?.setCustomKey("url", httpUrl.toString())
            JPLog.logException(
                repository.crashlytics,
                repository.logTag,
                @Suppress("DEPRECATION") ex.fillInStackTrace()
            )
            FetchResult(SyncStatus.GENERAL_ERROR, null, ex)
        }
    }
}
