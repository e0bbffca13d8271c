/*
 * Resolves a menu for one fetch policy and returns a FetchResult whose data is either the menu or
 * null. The ONLINE and INITIAL branch builds the capi/menu URL from the repository's apiConfig and
 * runs the request through repository.executeRequest. It then parses the body into a Menu, stamps
 * it with the fetch time and hands it to repository.transformMenu. The other policies either read
 * the cache through repository.readCachedMenu or call repository.getMenu again with OFFLINE or
 * ONLINE, chaining the two in the order the policy names. Errors inside the loader are logged
 * through JPLog and come back as results rather than being thrown.
 */
package app.article2

import app.sync.FetchPolicy
import app.sync.SyncStatus
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request

class MenuLoader(
    private val fetchPolicy: FetchPolicy,
    private val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    /**
     * Returns whatever the chosen branch yields. The two debug logs bracket it, and the second
     * reports only the status and whether data is null.
     */
    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        JPLog.debug("SYNC_DEBUG_LOG", "getMenu(" + fetchPolicy + ")" + " initialising.")
        val syncResult: FetchResult<Any?> =
            when (fetchPolicy) {
                FetchPolicy.OFFLINE -> {
                    repository.readCachedMenu(repository.database)
                }
                // Cache comes first. If the OFFLINE call yields null data, for example from an
                // empty cache, the ONLINE call's result is returned instead, even if that result
                // is an error.
                FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                    val result: FetchResult<Any?> = repository.getMenu(FetchPolicy.OFFLINE)
                    if (result.data != null) {
                        result
                    } else {
                        repository.getMenu(FetchPolicy.ONLINE)
                    }
                }
                // Network comes first and the cache second. A failed or empty network result is
                // replaced by the OFFLINE result, whatever its status.
                FetchPolicy.ONLINE_WITH_FALLBACK -> {
                    val result: FetchResult<Any?> = repository.getMenu(FetchPolicy.ONLINE)
                    if (result.data != null) {
                        result
                    } else {
                        repository.getMenu(FetchPolicy.OFFLINE)
                    }
                }
                FetchPolicy.ONLINE, FetchPolicy.INITIAL -> {
                    // The siteName query parameter is fixed, so every online menu request asks for
                    // the same site.
                    val url: HttpUrl = HttpUrl.Builder().scheme(repository.apiConfig.scheme).host(host = repository.apiConfig.host).port(repository.apiConfig.port).addPathSegments("capi/menu").addQueryParameter(name = "siteName", value = "policywatch").build()
                    val transform: suspend (Menu) -> Unit = { menu ->
                        repository.transformMenu(menu)
                    }
                    // The menu has no fallback source when the remote result is empty
                    val fallback: suspend () -> FetchResult<Any?>? = { null }
                    val get: Request.Builder = Request.Builder()
                    val spec: ArticleRepository.RequestSpec = ArticleRepository.RequestSpec(method = ArticleRepository.HttpMethod.GET, body = null)
                    withContext(context = Dispatchers.IO) {
                        val remoteResult: FetchResult<Any?> = withContext(context = Dispatchers.IO) {
                            val request: FetchResult<Any?> = repository.executeRequest(url, get, spec, false)
                            // Any non-OK status from executeRequest is passed on with its error
                            // but with data forced to null, so the null-data check below treats it
                            // as empty.
                            if (request.status != SyncStatus.OK) {
                                FetchResult(status = request.status, data = null, error = request.error)
                            } else {
                                try {
                                    // Read once, so the menu and, for a map, all of its entries
                                    // get the same timestamp.
                                    val newWhenSavedFromBFF: Long = System.currentTimeMillis()
                                    // The body comes from the CacheEntry that executeRequest
                                    // returned. A parse failure lands in the catch below as
                                    // GENERAL_ERROR and also records the URL as a crash key.
                                    val menu: Any? = parse<Menu>(
                                        cacheHolder = repository.cacheHolder,
                                        responseJson = (request.data as ArticleRepository.CacheEntry?)?.body,
                                        logTag = repository.logTag,
                                        crashlytics = repository.crashlytics,
                                        url = url
                                    )
                                    // Stamp the parsed result (or each entry of a parsed map) with the fetch time
                                    if (menu is WhenSavedFromBFFInterface) {
                                        menu.whenSavedFromBFF = newWhenSavedFromBFF
                                    } else if (menu is Map<*, *>) {
                                        menu.values.filterIsInstance<WhenSavedFromBFFInterface>().forEach {
                                            it.whenSavedFromBFF = newWhenSavedFromBFF
                                        }
                                    }
                                    FetchResult(status = SyncStatus.OK, data = menu)
                                } catch (error: Exception) {
                                    repository.crashlytics?.setCustomKey("url", url.toString())
                                    JPLog.logException(crashlytics = repository.crashlytics, tag = repository.logTag, exception = error.fillInStackTrace())
                                    FetchResult(status = SyncStatus.GENERAL_ERROR, data = null, error = error)
                                }
                            }
                        }
                        val data = remoteResult.data
                        // Because fallback always returns null here, this branch ends with
                        // remoteResult unless calling fallback throws.
                        if (data == null) {
                            try {
                                val fallbackResult: FetchResult<Any?>? = fallback()
                                fallbackResult ?: remoteResult
                            } catch (error: Exception) {
                                repository.crashlytics?.setCustomKey("url", url.toString())
                                JPLog.logException(crashlytics = repository.crashlytics, tag = repository.logTag, exception = error.fillInStackTrace())
                                FetchResult(status = SyncStatus.GENERAL_ERROR, data = null, error = error)
                            }
                        } else {
                            // An exception from transformMenu is logged with the URL and then
                            // swallowed, and remoteResult is returned either way.
                            try {
                                transform(data as Menu)
                            } catch (error: Exception) {
                                repository.crashlytics?.setCustomKey("url", url.toString())
                                JPLog.logException(crashlytics = repository.crashlytics, tag = repository.logTag, exception = error.fillInStackTrace())
                            }
                            remoteResult
                        }
                    }
                }
                // Both automatic policies behave like ONLINE_WITH_FALLBACK: a null-data ONLINE
                // result gives way to the OFFLINE result.
                FetchPolicy.AUTOMATIC_SILENT, FetchPolicy.AUTOMATIC -> {
                    val result: FetchResult<Any?> = repository.getMenu(FetchPolicy.ONLINE)
                    if (result.data != null) {
                        result
                    } else {
                        repository.getMenu(FetchPolicy.OFFLINE)
                    }
                }
            }
        JPLog.debug(
            "SYNC_DEBUG_LOG",
            "getMenu(" + fetchPolicy + ")" + " syncResult: " + syncResult.status + ", " + "result isNull: " + (syncResult.data == null) + "."
        )
        return syncResult
    }
}
