/*
 * Runs one request through the repository on the IO dispatcher and decodes the cached payload into
 * a string-keyed map of Frontpage values. It stamps each value that implements
 * WhenSavedFromBFFInterface with the receive time. With no data, whether from a failed request, a
 * blank payload or a decode failure, the onEmpty fallback may supply a replacement. Otherwise
 * onData receives the map. Failures from decoding, from the callbacks or from a cache holder that
 * isn't ready are logged with the url as a crashlytics key rather than thrown.
 */
package app.article2

import app.cache.CacheStateReady
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl
import okhttp3.Request
import app.sync.SyncStatus

class FetchRetryContinuation(
	private val repository: ArticleRepository,
	private val url: HttpUrl,
	private val builder: Request.Builder,
	private val spec: ArticleRepository.RequestSpec,
	private val fromCache: Boolean,
	private val onData: suspend (Any) -> Unit,
	private val onEmpty: suspend () -> FetchResult<Any?>?
) : suspend (CoroutineScope) -> FetchResult<Any?> {

	override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
		val result = withContext(Dispatchers.IO) {
			val responseResult = repository.executeRequest(url, builder, spec, fromCache)

			// A non-OK status returns early with null data, which sends control to the onEmpty
			// fallback below.
			if (responseResult.status != SyncStatus.OK) {
				return@withContext FetchResult(responseResult.status, null, responseResult.error)
			}

			try {
				val now = System.currentTimeMillis()
				val state = repository.cacheHolder
				val cacheData = (responseResult.data as ArticleRepository.CacheEntry?)?.payload
				val logtag = repository.logTag
				val crashlytics = repository.crashlytics

				// A cache holder that isn't ready throws here, and the outer catch turns it into a
				// GENERAL_ERROR result.
				if (state !is CacheStateReady) throw IllegalArgumentException().fillInStackTrace()
				val codec = state.codec
				val data: Map<String, Frontpage>? =
					if (cacheData.isNullOrBlank()) null
					else try {
						codec.decodeFromString<Map<String, Frontpage>>(cacheData)
					} catch (e: Exception) {
						if (url != null) crashlytics?.setCustomKey("url", "$url")
						JPLog.logException(crashlytics, logtag, e, "")
						null
					}

				// Stamp every decoded entry with the time it was received
				when (data) {
					is WhenSavedFromBFFInterface -> data.whenSavedFromBFF = now
					is Map<*, *> -> data.values.filterIsInstance<WhenSavedFromBFFInterface>()
						.forEach { it.whenSavedFromBFF = now }
					else -> {}
				}
				FetchResult(SyncStatus.OK, data)
			} catch (e: Exception) {
				repository.crashlytics?.setCustomKey("url", "$url")
				JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
				FetchResult(SyncStatus.GENERAL_ERROR, null, e)
			}
		}

		val data = result.data
		if (data == null) {
			// Nothing was received; let the fallback supply a result if it can
			return try {
				// A null from the fallback keeps the original result, whatever its status.
				onEmpty() ?: result
			} catch (e: Exception) {
				repository.crashlytics?.setCustomKey("url", "$url")
				JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
				FetchResult(SyncStatus.GENERAL_ERROR, null, e)
			}
		}

		try {
			// Failures in onData are only logged, and the result is returned unchanged.
			onData(data)
		} catch (e: Exception) {
			repository.crashlytics?.setCustomKey("url", "$url")
			JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
		}
		return result
	}
}
