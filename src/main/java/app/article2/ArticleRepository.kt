/*
 * Fetches the app's backend data (menus, article templates, articles, frontpages, service pages,
 * job ads, the reading list, search results and gifts) with OkHttp, keeps decoded copies in Room,
 * and reads them back when offline. Policy-driven calls hand the work to loader objects run on
 * Dispatchers.IO. Direct calls build an HttpUrl from apiConfig, send it through executeRequest and
 * map the HTTP status code to a result enum. Serializing goes through cacheHolder as a
 * CacheStateReady, so those paths fail until the cache state is ready. The read paths turn that
 * failure into GENERAL_ERROR. The write paths let it propagate.
 */
package app.article2

import dk.jp.android.entities.WhenSavedFromBFFInterface
import app.actions.extractAnyServiceId
import app.auth.ConsentProvider
import app.bff.BffHostProvider
import app.cache.CacheHolder
import app.readinglist2.ReadingListResult
import app.storage.model.ArticleTemplateEntity
import app.storage.model.JobAdsEntity
import app.storage.model.MenuEntity
import app.storage.model.ReadingListEntity
import app.storage.model.SectionHierarchyAppDataEntity
import app.storage.model.ServicePageEntity
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.entities.bff.gift.GiftStatistics
import dk.jp.android.entities.bff.gift.GiftedContentCreated
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import gift.GiftResult
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.entities.bff.SectionHierarchyAppData
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.searchResults.SearchResults
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.common.JPLog
import app.actions.MapMerger
import app.cache.CacheStateReady
import app.http.addOptionalQueryParameter
import app.sync.FetchPolicy
import app.sync.SyncStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Holds the backend host, the cache state, the Room database and the auth and consent sources.
 * deviceInformation supplies the anonymous id sent with frontpage requests. authManager supplies
 * the tokens and the request bodies that reading-list and gift calls carry.
 */
open class ArticleRepository(
    val apiConfig: BffHostProvider,
    val cacheHolder: CacheHolder,
    private val sessionAuthManager: auth.session.AuthManager,
    private val deviceInformation: ConsentProvider,
    val database: JPRoomDatabase,
    private val authManager: app.auth.AuthManager,
) {
    /**
     * Nullable, so each setCustomKey call below is guarded. JPLog.logException receives it as it
     * is.
     */
    val crashlytics: FirebaseCrashlytics? = Firebase.crashlytics
    val logTag: String = "ArticleRepository"
    /**
     * One client for every request this repository instance sends. It is built with no
     * configuration of its own.
     */
    private val client = OkHttpClient()

    /**
     * executeRequest passes the constant's name to OkHttp as the method string, so each name must
     * stay spelled as its HTTP verb.
     */
    enum class HttpMethod { GET, PUT, DELETE }

    /** How a request is sent: its method and, for PUT, its body. */
    class RequestSpec(val method: HttpMethod, val body: RequestBody?)

    /** A backend answer as received: the HTTP status code and the body text. */
    class CacheEntry(val statusCode: Int, val body: String?) {
        /**
         * code, payload and json (the property and the function) are aliases that return the same
         * statusCode or body.
         */
        val code: Int get() = statusCode
        val payload: String? get() = body
        val json: String? get() = body
        fun json(): String? = body
    }

    /**
     * Sends the request. Any HTTP answer comes back as OK with its CacheEntry (the caller judges
     * the code); no answer at all (no network, server down) comes back as NO_NET.
     */
    suspend fun executeRequest(url: HttpUrl, builder: Request.Builder, spec: RequestSpec, noCache: Boolean): FetchResult<Any?> =
        withContext(Dispatchers.IO) {
            // Only IOException is caught. Any other exception thrown while building or running the
            // call reaches the caller.
            try {
                // OkHttp rejects a GET with a body and a PUT without one. So a non-GET spec with
                // no body gets an empty body: a DELETE with body null is sent with zero bytes. The
                // caller's builder is changed in place.
                builder.url(url).method(spec.method.name, spec.body ?: if (spec.method == HttpMethod.GET) null else ByteArray(0).toRequestBody())
                // Only giftRequest passes true here. The reading-list calls pass false.
                if (noCache) builder.cacheControl(CacheControl.FORCE_NETWORK)
                // A fresh AtomicReference and the built call go to ExecuteCallContinuation, and
                // its FetchResult is returned unchanged.
                ExecuteCallContinuation(AtomicReference(), client.newCall(builder.build())).invoke(this)
            } catch (e: IOException) {
                // The exception is kept in the result, so callers can log it.
                FetchResult(SyncStatus.NO_NET, null, e)
            }
        }

    /** Fetches and decodes the article template; a decoded one goes to onBody, none to onNoBody. */
    suspend fun fetchRemote(
        url: HttpUrl,
        builder: Request.Builder,
        spec: RequestSpec,
        cache: Boolean,
        onBody: suspend (ArticleTemplate) -> Unit,
        onNoBody: suspend () -> FetchResult<ArticleTemplate?>?,
    ): FetchResult<ArticleTemplate?> {
        // Whatever ArticleParseCoroutine returns is cast to ArticleTemplate? without a safe cast,
        // so data of any other type throws ClassCastException here.
        val fetched = withContext(Dispatchers.IO, ArticleParseCoroutine(this, url, builder, spec, cache))
        // If no template was decoded, onNoBody's result wins. Only when that is null too is the
        // fetched status returned with null data and its error.
        val template = fetched.data as ArticleTemplate?
            ?: return onNoBody() ?: FetchResult(fetched.status, null, fetched.error)
        // A failure in onBody, such as storing the template, is logged but does not change the
        // result. The template is still returned with the fetched status.
        try {
            onBody(template)
        } catch (e: Exception) {
            JPLog.logException(crashlytics, logTag, e.fillInStackTrace())
        }
        return FetchResult(fetched.status, template, fetched.error)
    }

    /**
     * Null values are skipped, so callers can pass an optional encoded token. addHeader appends,
     * so two calls with the same name send two headers.
     */
    fun addAuthHeader(builder: Request.Builder, name: String, value: String?) {
        if (value != null) builder.addHeader(name, value)
    }

    /** The signed-in user's tokens, null when nobody is signed in. */
    suspend fun getTokens(): Tokens? {
        // The id token is read only after an access token exists. Without an access token the
        // caller gets null and sends no token header.
        val accessToken = authManager.getAccessToken() ?: return null
        return Tokens(authManager.getIdToken(), accessToken)
    }

    // Each policy-driven fetch runs its loader.
    suspend fun getMenu(policy: FetchPolicy): FetchResult<Any?> = withContext(Dispatchers.IO, MenuLoader(policy, this))
    /**
     * Alias of getMenu with the same loader and policy.
     */
    suspend fun fetchMenu(policy: FetchPolicy): FetchResult<Any?> = getMenu(policy)
    suspend fun getArticleTemplate(policy: FetchPolicy): FetchResult<ArticleTemplate?> = withContext(Dispatchers.IO, ArticleTemplateLoader(policy, this))
    suspend fun getSectionHierarchyAppData(policy: FetchPolicy): FetchResult<Any?> = withContext(Dispatchers.IO, GetSectionHierarchyAppData(policy, this))
    /**
     * The two fetchWithPolicy overloads run different loaders: with ids it loads articles, and
     * without them it runs LoadJobsCoroutine.
     */
    suspend fun fetchWithPolicy(articleIds: Set<String>, policy: FetchPolicy): FetchResult<Any?> = withContext(Dispatchers.IO, ArticleLoadCoroutine(articleIds, policy, this))
    suspend fun fetchWithPolicy(policy: FetchPolicy): FetchResult<Any?> = withContext(Dispatchers.IO, LoadJobsCoroutine(policy, this))
    suspend fun loadWithPolicy(url: String, policy: FetchPolicy): FetchResult<Any?> = withContext(Dispatchers.IO, PageLoadStrategy(url, policy, this))
    /**
     * Alias of loadWithPolicy: a service page is loaded through PageLoadStrategy.
     */
    suspend fun fetchServicePage(url: String, policy: FetchPolicy): FetchResult<Any?> = loadWithPolicy(url, policy)
    suspend fun fetchFrontpageMap(menu: Menu, policy: FetchPolicy): FetchResult<Map<String?, Frontpage>?> = withContext(Dispatchers.IO, FrontpageMapFetch(menu, policy, this))
    /**
     * Defaults to ONLINE, which is the policy fetchAllPages relies on.
     */
    suspend fun fetchReadingList(requestBody: RequestBody, offset: Int, policy: FetchPolicy = FetchPolicy.ONLINE): FetchResult<Any?> = withContext(Dispatchers.IO, ReadingListLoader(policy, this, requestBody, offset))
    suspend fun updateReadingList(requestBody: RequestBody, articleId: Int, policy: FetchPolicy): ReadingListResult = withContext(Dispatchers.IO, ReadingListEntryUpdater(policy, this, articleId, requestBody))
    suspend fun sendReadingListEntry(requestBody: RequestBody, articleId: Int): ReadingListResult = updateReadingList(requestBody, articleId, FetchPolicy.ONLINE)

    // The calls the backend reading list (app.readinglist3) makes, by page = article id.
    suspend fun loadPage(requestBody: RequestBody, articleId: Int): ReadingListResult =
        readingListEntry(requestBody, articleId, HttpMethod.PUT, ReadingListResult.ADDED, ReadingListResult.FAILED)
    /**
     * The two ReadingListResult arguments say what the backend's "is it in the list afterwards"
     * answer means for each verb. After a PUT, true means ADDED and false means FAILED. After a
     * DELETE, true means FAILED and false means REMOVED. The GET below only asks.
     */
    suspend fun loadPageOffline(requestBody: RequestBody, articleId: Int): ReadingListResult =
        readingListEntry(requestBody, articleId, HttpMethod.DELETE, ReadingListResult.FAILED, ReadingListResult.REMOVED)
    suspend fun loadPageCached(requestBody: RequestBody, articleId: Int): ReadingListResult =
        readingListEntry(requestBody, articleId, HttpMethod.GET, ReadingListResult.IS_IN_READING_LIST, ReadingListResult.IS_NOT_IN_READING_LIST)
    suspend fun syncReadingList(requestBody: RequestBody, offset: Int, policy: FetchPolicy): FetchResult<Any?> =
        fetchReadingList(requestBody, offset, policy)

    /** Removes every saved article, page by page; CLEARED once the backend list is empty. */
    suspend fun fetchAllPages(requestBody: RequestBody): ReadingListResult {
        // Every page's ids are gathered before the first deletion, so paging reads the list as it
        // stood before anything was removed.
        val ids = mutableListOf<Int>()
        // Starts at offset 0. The loop ends when a page has no offsetNext.
        var offset: Int? = 0
        while (offset != null) {
            // A page that did not come back as a ReadingListWithOffset aborts with FAILED before
            // anything is deleted.
            val page = fetchReadingList(requestBody, offset, FetchPolicy.ONLINE).readingList ?: return ReadingListResult.FAILED
            // Items whose article has no id are left out.
            page.readingListItems.mapNotNullTo(ids) { it.frapiArticle.id }
            offset = page.offsetNext
        }
        // Stops at the first entry not answered with REMOVED. Entries deleted before it stay
        // deleted, so FAILED can mean the list was partly cleared. An empty list skips the loop
        // and gives CLEARED.
        for (id in ids) {
            if (loadPageOffline(requestBody, id) != ReadingListResult.REMOVED) return ReadingListResult.FAILED
        }
        return ReadingListResult.CLEARED
    }

    /** One reading-list entry request; the backend answers whether the article is in the list afterwards. */
    private suspend fun readingListEntry(
        requestBody: RequestBody,
        articleId: Int,
        method: HttpMethod,
        inList: ReadingListResult,
        notInList: ReadingListResult,
    ): ReadingListResult {
        // The article id goes in the path as one segment, e.g. id 42 gives readingListEntry/42.
        val url = HttpUrl.Builder()
            .scheme(apiConfig.scheme)
            .host(apiConfig.host).port(apiConfig.port)
            .addPathSegments("readingListEntry/$articleId")
            .addQueryParameter("siteName", "policywatch")
            .build()
        val builder = Request.Builder()
        // A GET carries no body, so the tokens the body holds go in the header instead.
        if (method == HttpMethod.GET) addAuthHeader(builder, "tokens", okio.Buffer().also { requestBody.writeTo(it) }.readUtf8())
        // The body is attached only for PUT and DELETE. noCache is false.
        val result = executeRequest(url, builder, RequestSpec(method, requestBody.takeIf { method != HttpMethod.GET }), false)
        if (result.status == SyncStatus.NO_NET) return ReadingListResult.MISSING_INTERNET_CONNECTION
        // A null CacheEntry gives FAILED. Data of another type would throw ClassCastException from
        // this cast.
        val entry = result.data as CacheEntry? ?: return ReadingListResult.FAILED
        return when (entry.statusCode) {
            200 -> {
                // toBoolean is true only for "true" in any letter case, so any other non-null text
                // reads as not in the list. Only a missing body gives FAILED.
                val isInReadingList = entry.body?.toBoolean() ?: return ReadingListResult.FAILED
                // Every 200 answer updates the Room flag with the backend's answer before mapping
                // it, for every method. For example, a DELETE answered "true" stores true and
                // returns FAILED.
                setReadingListFlag(articleId.toString(), isInReadingList)
                if (isInReadingList) inList else notInList
            }
            // Any status other than 200 or 401 gives FAILED.
            401 -> ReadingListResult.UNAUTHORIZED
            else -> ReadingListResult.FAILED
        }
    }

    /** Searches the backend: a query, or with [isNext] the next-page token (the query part of the next page) a result gave. */
    suspend fun search(query: String, isNext: Boolean = false): FetchResult<Any?> {
        // Search goes to the "search" path on the configured host.
        val urlBuilder = HttpUrl.Builder()
            .scheme(apiConfig.scheme)
            .host(apiConfig.host).port(apiConfig.port)
            .addPathSegment("search")
        // A next-page token is set as the encoded query as it is, so it must already be
        // percent-encoded, and no query, offset or rows parameter is added.
        if (isNext) {
            urlBuilder.encodedQuery(query)
        } else {
            // A new search always starts at offset 0 with SEARCH_ROWS (20) rows.
            urlBuilder.addQueryParameter("query", query)
                .addQueryParameter("offset", "0")
                .addQueryParameter("rows", SEARCH_ROWS.toString())
        }
        // The body callback is SearchResultsSink, which does nothing, so search results are not
        // stored. The no-body callback yields null. The result comes from
        // FetchWithFallbackCoroutine.
        return withContext(
            Dispatchers.IO,
            FetchWithFallbackCoroutine(
                this, urlBuilder.build(), Request.Builder(), RequestSpec(HttpMethod.GET, null), false,
                { SearchResultsSink()(it as SearchResults?) },
                { EmptySuspendAction()() as FetchResult<Any?>? }
            )
        )
    }

    /** The signed-in user's gift statistics (gifts given, the limit, the articles given). */
    suspend fun getGiftStatistics(): Pair<GiftResult, GiftStatistics?> {
        // With no request body from authManager, it returns UNAUTHORIZED without any network call.
        val requestBody = authManager.requestBody() ?: return GiftResult.UNAUTHORIZED to null
        return giftRequest("giftStatistics", requestBody) { codec.decodeFromString<GiftStatistics>(it) }
    }

    /** Creates a gift link to article [articleId] for the signed-in user. */
    suspend fun createGiftedContent(articleId: Int): Pair<GiftResult, GiftedContentCreated?> {
        // Same rule as gift statistics: no request body means UNAUTHORIZED with no call.
        val requestBody = authManager.requestBody() ?: return GiftResult.UNAUTHORIZED to null
        return giftRequest("giftedContent/$articleId", requestBody) { codec.decodeFromString<GiftedContentCreated>(it) }
    }

    // The user's tokens travel in the body, as with the reading list.
    private suspend fun <T> giftRequest(path: String, requestBody: RequestBody, decode: (String) -> T): Pair<GiftResult, T?> {
        val url = HttpUrl.Builder()
            .scheme(apiConfig.scheme)
            .host(apiConfig.host).port(apiConfig.port)
            .addPathSegments(path)
            .addQueryParameter("siteName", "policywatch")
            .build()
        // Gifts are always sent as PUT with noCache true, so OkHttp is told to go to the network.
        val result = executeRequest(url, Request.Builder(), RequestSpec(HttpMethod.PUT, requestBody), true)
        if (result.status == SyncStatus.NO_NET) return GiftResult.MISSING_INTERNET_CONNECTION to null
        val entry = result.data as CacheEntry? ?: return GiftResult.FAILED to null
        return when (entry.statusCode) {
            200 -> try {
                // A null body returns FAILED straight from giftRequest. A decode failure is caught
                // below, logged and turned into FAILED.
                GiftResult.SUCCESSFUL to decode(entry.body ?: return GiftResult.FAILED to null)
            } catch (e: Exception) {
                JPLog.logException(crashlytics, logTag, e.fillInStackTrace())
                GiftResult.FAILED to null
            }
            // Any status other than 200 or 401 gives FAILED with no data.
            401 -> GiftResult.UNAUTHORIZED to null
            else -> GiftResult.FAILED to null
        }
    }

    /**
     * Alias of the article-id overload of fetchWithPolicy.
     */
    suspend fun getArticleMap(articleIds: Set<String>, policy: FetchPolicy): FetchResult<Any?> = fetchWithPolicy(articleIds, policy)
    /** The article id list of the newer articles API (AuthFlags.useNewApi): this backend has no such endpoint, so the sync is told it was not done. */
    suspend fun fetchArticleIds(policy: FetchPolicy): FetchResult<Any?> = FetchResult(SyncStatus.IGNORED, null)

    /** Deletes what has expired from every Room table that keeps an expiry time. */
    suspend fun syncArticles() = withContext(Dispatchers.IO) {
        // One timestamp is taken for all tables, so every table is pruned against the same moment.
        val now = System.currentTimeMillis()
        // Seven DAOs are pruned one after another, each by its own UpdateTimestampWork, in the
        // same IO context.
        listOf(database.articleDao(), database.articleInReadingListDao(), database.frontpageDao(), database.jobAdsDao(),
            database.programDao(), database.readingListDao(), database.servicePageDao())
            .forEach { UpdateTimestampWork(it, now).invoke(this) }
    }

    // Reads from Room.
    suspend fun readCachedMenu(db: JPRoomDatabase): FetchResult<Any?> = withContext(Dispatchers.IO, CachedMenuLoader(db, this))
    suspend fun loadCachedTemplate(db: JPRoomDatabase): FetchResult<ArticleTemplate?> = withContext(Dispatchers.IO, CachedTemplateLoader(db, this))
    suspend fun loadCachedReadingList(db: JPRoomDatabase): FetchResult<Any?> = withContext(Dispatchers.IO, ReadFromCache(db, this))
    suspend fun fetchOffline(db: JPRoomDatabase): FetchResult<Any?> = withContext(Dispatchers.IO, CachedMenuReader(db, this))
    /**
     * The database may be null. The answer is a nullable Boolean, as RoomLookupContinuation
     * returns it.
     */
    suspend fun isInOfflineReadingList(articleId: String, db: JPRoomDatabase?): Boolean? = withContext(Dispatchers.IO, RoomLookupContinuation(db, articleId, this))

    /** The cached articles with these ids (CACHE), decoded from Room. */
    suspend fun fetchOffline(articleIds: Set<String>): FetchResult<Any?> = withContext(Dispatchers.IO) {
        try {
            // If the cache state is not ready, this cast throws. The catch below turns that into
            // GENERAL_ERROR.
            val json = (cacheHolder as CacheStateReady).json
            // Ids with no stored row are simply absent from the map. One row that fails to decode
            // fails the whole result.
            FetchResult(SyncStatus.CACHE, database.articleDao().loadAll(articleIds).mapValues { json.decodeFromString<Article>(it.value.articleJson) })
        } catch (e: Exception) {
            JPLog.logException(crashlytics, logTag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
    }

    suspend fun loadCachedArticles(articleIds: Set<String>): FetchResult<Any?> = withContext(Dispatchers.IO) {
        // Returns the DAO's last-modified data for these ids, not decoded articles. Nothing is
        // caught here, so a DAO failure reaches the caller.
        FetchResult(SyncStatus.CACHE, database.articleDao().getLastModifiedByIds(articleIds))
    }

    /** The cached frontpages with these ids (CACHE), decoded from Room. */
    suspend fun fetchOfflineFrontpages(frontpageIds: Set<String>): FetchResult<Map<String?, Frontpage>?> = withContext(Dispatchers.IO) {
        try {
            val json = (cacheHolder as CacheStateReady).json
            // The decoded map is cast unchecked to the nullable-key map type that the frontpage
            // callers use.
            FetchResult(SyncStatus.CACHE, database.frontpageDao().loadAll(frontpageIds).mapValues { json.decodeFromString<Frontpage>(it.value.frontpageJson) } as Map<String?, Frontpage>)
        } catch (e: Exception) {
            JPLog.logException(crashlytics, logTag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
    }

    /** The cached service page for this url (CACHE), decoded from Room. */
    suspend fun loadOfflinePage(url: String): FetchResult<Any?> = withContext(Dispatchers.IO) {
        try {
            // A url with no service id gives IGNORED without touching Room.
            val key = url.extractAnyServiceId() ?: return@withContext FetchResult(SyncStatus.IGNORED, null)
            // One key is loaded as a set and looked up again. A missing row gives CACHE with null
            // data.
            val entity = database.servicePageDao().loadAll(setOf(key))[key]
            FetchResult(SyncStatus.CACHE, entity?.let { (cacheHolder as CacheStateReady).json.decodeFromString<ServicePage>(it.servicePageJson) })
        } catch (e: Exception) {
            JPLog.logException(crashlytics, logTag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
    }

    /** The cached section hierarchy (CACHE), decoded from Room. */
    suspend fun readFromCache(db: JPRoomDatabase): FetchResult<Any?> = withContext(Dispatchers.IO) {
        try {
            // No stored row gives CACHE with null data rather than an error.
            val stored = db.sectionHierarchyDao().get()?.jsonString
            FetchResult(SyncStatus.CACHE, stored?.let { (cacheHolder as CacheStateReady).json.decodeFromString<List<SectionHierarchyAppData>>(it) })
        } catch (e: Exception) {
            JPLog.logException(crashlytics, logTag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
    }

    // Writes to Room what came from the backend.
    private val codec get() = (cacheHolder as CacheStateReady).json
    /**
     * codec casts cacheHolder on every use. So this write and the ones below throw
     * ClassCastException when the cache state is not ready, and none of them catches it.
     */
    suspend fun transformMenu(menu: Menu) = withContext(Dispatchers.IO) { database.menuDao().setAll(MenuEntity(codec.encodeToString(menu))) }
    suspend fun storeTemplate(template: ArticleTemplate) = withContext(Dispatchers.IO) { database.articleTemplateDao().setItems(ArticleTemplateEntity(codec.encodeToString(template))) }
    suspend fun storePage(page: ServicePage, url: String) = withContext(Dispatchers.IO) {
        // A url with no service id stores nothing, without any error.
        url.extractAnyServiceId()?.let { database.servicePageDao().saveAll(ServicePageEntity(it, codec.encodeToString(page))) }
    }
    suspend fun processSections(sections: List<SectionHierarchyAppData>) = withContext(Dispatchers.IO) { database.sectionHierarchyDao().setAll(SectionHierarchyAppDataEntity(codec.encodeToString(sections))) }
    suspend fun processItems(jobAds: List<JobAd>) = withContext(Dispatchers.IO) { database.jobAdsDao().set(JobAdsEntity(codec.encodeToString(jobAds))) }
    /**
     * Articles are written by SaveArticlesWork with this repository.
     */
    suspend fun processMap(articles: Map<String, Article>) = withContext(Dispatchers.IO, SaveArticlesWork(articles, this))
    suspend fun saveReadingList(readingList: ReadingListWithOffset) = withContext(Dispatchers.IO) { database.readingListDao().set(ReadingListEntity(codec.encodeToString(readingList))) }
    /**
     * The frontpage map arrives untyped and is cast to String keys. Nothing checks the key type.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadCache(frontpages: Map<*, *>) = withContext(Dispatchers.IO, SaveFrontpagesWork(frontpages as Map<String, Frontpage>, this))
    /**
     * readingListEntry calls this after each 200 answer to keep Room's per-article flag in step
     * with the backend.
     */
    suspend fun setReadingListFlag(articleId: String, isInReadingList: Boolean) = withContext(Dispatchers.IO, SavePageEntryWork(articleId, isInReadingList, this))


    /**
     * Fælles fetch-pipeline til frontpage-map endpoints.
     *
     * - Normaliserer `Menu` til settet af nødvendige `frontpageId`'er og dispatcher på `FetchPolicy`.
     * - Sider der mangler eller er uden artikler efter første forsøg, hentes fra den supplerende kilde
     *   (BFF ved `OFFLINE_WITH_FALLBACK`, offline ved `ONLINE_WITH_FALLBACK`/`AUTOMATIC`).
     * - Blev ingen sider fundet i første forsøg, bruges status fra det supplerende kald.
     */
    class FrontpageMapFetch(
        private val menu: Menu,
        private val fetchPolicy: FetchPolicy,
        private val repository: ArticleRepository,
    ) : suspend (CoroutineScope) -> FetchResult<Map<String?, Frontpage>?> {
        // The fallback branches call fetchFrontpageMap again with plain OFFLINE or ONLINE. That
        // builds a new FrontpageMapFetch, which takes a direct branch, so the recursion stops
        // after one level.
        override suspend fun invoke(scope: CoroutineScope): FetchResult<Map<String?, Frontpage>?> {
            val requestedIds = menu.frontpageIds
            val result = when (fetchPolicy) {
                FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                    // The offline attempt comes first. Only pages it lacks, or that have no
                    // articles, are fetched from the network.
                    val offlineAttempt = repository.fetchFrontpageMap(menu, FetchPolicy.OFFLINE)
                    mergeWithFallback(requestedIds, offlineAttempt) { missingIds ->
                        fetchMapFromNetwork(repository, missingIds)
                    }
                }

                // AUTOMATIC is handled the same way as ONLINE_WITH_FALLBACK: network first, then
                // the Room copy for what is missing.
                FetchPolicy.ONLINE_WITH_FALLBACK, FetchPolicy.AUTOMATIC -> {
                    val onlineAttempt = repository.fetchFrontpageMap(menu, FetchPolicy.ONLINE)
                    mergeWithFallback(requestedIds, onlineAttempt) { missingIds ->
                        repository.fetchOfflineFrontpages(missingIds)
                    }
                }

                FetchPolicy.OFFLINE -> {
                    repository.fetchOfflineFrontpages(requestedIds)
                }

                else -> {
                    // ONLINE and every policy not named above go straight to the network.
                    fetchMapFromNetwork(repository, requestedIds)
                }
            }

            // The menu and the policy are logged with the final status, after any fallback.
            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "getFrontpageMap($menu, $fetchPolicy), done, syncResult: " + result.status
            )
            return result
        }

        companion object {

            private suspend fun fetchMapFromNetwork(
                repository: ArticleRepository,
                frontpageIds: Set<String>,
            ): FetchResult<Map<String?, Frontpage>?> = withContext(Dispatchers.IO) {
                // An empty id set returns OK with an empty map and sends no request.
                if (frontpageIds.isEmpty()) {
                    return@withContext FetchResult(SyncStatus.OK, emptyMap())
                }

                val tokens = repository.getTokens()
                val holder = repository.cacheHolder
                val tag = repository.logTag
                val crashlytics = repository.crashlytics
                // Serialisering kræver en klar cache-tilstand.
                if (holder !is CacheStateReady) {
                    // This is thrown out of withContext to the caller. Neither this method nor
                    // invoke catches it.
                    throw IllegalArgumentException().fillInStackTrace()
                }
                val codec = holder.codec()
                // Tokens that fail to encode are logged, and the request goes out without a tokens
                // header.
                val encodedTokens: String? = if (tokens != null) {
                    try {
                        codec.encodeToString(tokens)
                    } catch (e: Exception) {
                        JPLog.logException(crashlytics, tag, e, "")
                        null
                    }
                } else {
                    null
                }

                val urlBuilder = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegment("frontpageMap")
                // The anonymous id is the applicationId from the consent flow's first value.
                // first() suspends until the flow emits.
                urlBuilder.addOptionalQueryParameter(
                    "anonId",
                    repository.deviceInformation.getConsentFlow().first().applicationId
                )
                val url = urlBuilder
                    .addQueryParameter("siteName", "policywatch")
                    .addIdsQuery(frontpageIds)
                    .build()

                val builder = Request.Builder()
                repository.addAuthHeader(builder, "tokens", encodedTokens)

                // MapCacheContinuation handles the decoded map and NullResultContinuation handles
                // no body. The untyped result is then cast unchecked to the frontpage map type.
                withContext(
                    Dispatchers.IO,
                    FetchRetryContinuation(
                        repository,
                        url,
                        builder,
                        RequestSpec(HttpMethod.GET, null),
                        false,
                        { MapCacheContinuation(repository)(it as Map<*, *>) },
                        { NullResultContinuation()() as FetchResult<Any?>? }
                    )
                ) as FetchResult<Map<String?, Frontpage>?>
            }

            private suspend fun mergeWithFallback(
                requestedIds: Set<String>,
                primary: FetchResult<Map<String?, Frontpage>?>,
                fallbackRequest: suspend (Set<String>) -> FetchResult<Map<String?, Frontpage>?>,
            ): FetchResult<Map<String?, Frontpage>?> {
                val primaryMap = primary.data
                // A page counts as available only if it is present and has articles. So empty
                // pages are fetched again. For example, requesting a, b and c when a has articles,
                // b has none and c is absent gives [a] and [b, c].
                val partitioned = requestedIds.partition { id ->
                    val cachedPage = primaryMap?.get(id)
                    cachedPage != null && !cachedPage.containsNoArticles()
                }
                val availableIds = partitioned.first
                val missingIds = partitioned.second

                // When every page was found, the primary result is returned unchanged and no
                // second source is asked.
                if (missingIds.isEmpty()) {
                    return primary
                }

                val secondaryResult = fallbackRequest(missingIds.toSet())
                // The fallback's pages are merged into the primary map by MapMerger. In the
                // example, only b and c are asked for.
                val mergedMap = MapMerger.merge(
                    primaryMap,
                    secondaryResult.data
                )

                // If the first attempt found nothing, the fallback's status is reported. For
                // example, an empty offline cache followed by a working network gives the
                // network's status.
                val mergedStatus = if (availableIds.isEmpty()) {
                    secondaryResult.status
                } else {
                    primary.status
                }

                // The primary error is kept first. The fallback's error shows only when the
                // primary had none.
                val mergedError = primary.error ?: secondaryResult.error
                return FetchResult<Map<String?, Frontpage>?>(mergedStatus, mergedMap, mergedError)
            }

            private fun HttpUrl.Builder.addIdsQuery(ids: Set<String?>): HttpUrl.Builder {
                for (id in ids) {
                    // A null id adds the parameter name with no value.
                    addQueryParameter("frontpageId", id)
                }
                return this
            }
        }
    }

    class SearchResultsFetch(
        private val repository: ArticleRepository,
        private val url: HttpUrl,
        private val requestBuilder: Request.Builder,
        private val spec: RequestSpec,
        private val continueOnUnauthorized: Boolean,
    ) : suspend (CoroutineScope) -> FetchResult<Any?> {
        override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
            // continueOnUnauthorized is passed as executeRequest's noCache flag, so true forces a
            // network answer.
            val result = repository.executeRequest(url, requestBuilder, spec, continueOnUnauthorized)
            // Any status other than OK is returned with its error and no data.
            if (result.status != SyncStatus.OK) {
                return FetchResult<Any?>(result.status, null, result.error)
            }
            try {
                // The time is taken after the answer arrives. It is the value stamped on the
                // decoded results.
                val fetchTime = System.currentTimeMillis()
                val holder = repository.cacheHolder
                val entry = result.data as CacheEntry?
                if (entry != null && entry.statusCode !in 200..299) {
                    // An answer outside 2xx becomes GENERAL_ERROR with the code in the message,
                    // e.g. 404 gives "HTTP 404". A null entry goes on and decodes to null.
                    return FetchResult<Any?>(SyncStatus.GENERAL_ERROR, null, IOException("HTTP ${entry.statusCode}"))
                }
                val payload = entry?.payload
                val tag = repository.logTag
                val crashlytics = repository.crashlytics
                // Serialisering kræver en klar cache-tilstand.
                if (holder !is CacheStateReady) {
                    // The outer catch turns this into GENERAL_ERROR and sets the url custom key.
                    throw IllegalArgumentException().fillInStackTrace()
                }
                val codec = holder.codec()

                // A blank or missing payload gives OK with null data. A payload that fails to
                // decode is logged and also gives OK with null data.
                val parsed: Any? = if (payload != null && payload.isNotBlank()) {
                    try {
                        codec.decodeFromString<SearchResults>(payload)
                    } catch (err: Exception) {
                        if (url != null && crashlytics != null) {
                            crashlytics.setCustomKey("url", url.toString())
                        }
                        JPLog.logException(crashlytics, tag, err, "")
                        null
                    }
                } else {
                    null
                }

                // The fetch time is set on the decoded value if it implements
                // WhenSavedFromBFFInterface. If the value is a map instead, it is set on each map
                // value that implements it.
                if (parsed is WhenSavedFromBFFInterface) {
                    parsed.whenSavedFromBFF = fetchTime
                } else if (parsed is Map<*, *>) {
                    for (entity in parsed.values) {
                        if (entity is WhenSavedFromBFFInterface) {
                            entity.whenSavedFromBFF = fetchTime
                        }
                    }
                }

                return FetchResult<Any?>(SyncStatus.OK, parsed)
            } catch (e: Exception) {
                repository.crashlytics?.setCustomKey("url", url.toString())
                JPLog.logException(
                    repository.crashlytics,
                    repository.logTag,
                    e.fillInStackTrace()
                )
                return FetchResult<Any?>(SyncStatus.GENERAL_ERROR, null, e)
            }
        }
    }

    /**
     * search uses this as its body callback, so what search decodes is dropped there.
     */
    class SearchResultsSink : suspend (SearchResults?) -> Unit {
        override suspend fun invoke(searchResults: SearchResults?) {
            // Resultaterne ignoreres.
        }
    }

    /**
     * search uses this as its no-body callback. Its null becomes a null FetchResult after search's
     * cast.
     */
    class EmptySuspendAction : suspend () -> Any? {
        override suspend fun invoke(): Any? {
            return null
        }
    }
}

/** Search results asked for per page. */
private const val SEARCH_ROWS = 20

/** A fetched reading-list page, as the backend reading list reads it. */
val FetchResult<Any?>.readingList: ReadingListWithOffset? get() = data as? ReadingListWithOffset
