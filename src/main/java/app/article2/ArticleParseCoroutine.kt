/*
 * Executes one HTTP request through the repository, decodes the body of the returned cache entry
 * as an ArticleTemplate, and wraps it in a FetchResult. A non-OK response is passed on with its
 * status and error but no payload. Decoding needs the repository's cache holder to be
 * CacheStateReady; otherwise the thrown exception reaches the outer catch and becomes
 * GENERAL_ERROR. Decoded values that carry a whenSavedFromBFF field are stamped with the time
 * taken before decoding.
 */
package app.article2

import app.cache.CacheStateReady
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.common.JPLog
import app.sync.SyncStatus
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.Request

class ArticleParseCoroutine(
    val repository: ArticleRepository,
    val url: HttpUrl,
    val requestBuilder: Request.Builder,
    val spec: ArticleRepository.RequestSpec,
    val allowCache: Boolean
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        val response = repository.executeRequest(url, requestBuilder, spec, allowCache)

        if (response.status != SyncStatus.OK) {
            return FetchResult(response.status, null, response.error)
        }

        return try {
            val now = System.currentTimeMillis()
            val stateHolder = repository.cacheHolder
            // A missing entry, a null body and a blank body all become null, so no decode is
            // attempted and the result is OK with a null payload.
            val json = (response.payload as ArticleRepository.CacheEntry?)?.body?.takeIf { it.isNotBlank() }
            val tag = repository.logTag
            val crashlytics = repository.crashlytics
            val target: Any? = run {
                    if (stateHolder !is CacheStateReady) {
                        throw IllegalArgumentException().fillInStackTrace()
                    }
                    val codec = stateHolder.format
                    if (json != null) {
                        try {
                            codec.serializersModule
                            codec.decodeFromString(ArticleTemplate.serializer(), json)
                        } catch (ex: Exception) {
                            crashlytics?.setCustomKey("url", url.toString())
                            JPLog.logException(crashlytics, tag, ex, "")
                            null
                        }
                    } else {
                        null
                    }
                }

            when (target) {
                is WhenSavedFromBFFInterface -> {
                    target.whenSavedFromBFF = now
                }
                is Map<*, *> -> {
                    target.values.asSequence()
                        .filterIsInstance<WhenSavedFromBFFInterface>()
                        .forEach { bffEntity ->
                            bffEntity.whenSavedFromBFF = now
                        }
                }
            }

            FetchResult(SyncStatus.OK, target)
        } catch (ex: Exception) {
            repository.crashlytics?.setCustomKey("url", url.toString())
            JPLog.logException(repository.crashlytics, repository.logTag, ex.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, ex)
        }
    }
}
