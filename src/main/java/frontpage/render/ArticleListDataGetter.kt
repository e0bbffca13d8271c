/*
 * Builds the ordered rows of an article list screen from a template fetched through
 * ArticleRepository, emitting loading, then success or error, through the inherited state.
 * loadArticles resolves the section key, fetches the template, then takes either the latest-news
 * path (date headers over articles) or the block path (headers, articles and banners, then job
 * ads). Every row is appended through addContentBlock, which keys it by the map's current size
 * while holding the Mutex, so keys run 0, 1, 2 in insertion order. Each call builds its own map
 * and mutex, and success needs at least one row of a FRAPI article type.
 */
package frontpage.render

import app.actions.SectionColors
import app.actions.extractArticleIdOrDesktop
import app.actions.extractContentArticleId
import app.actions.toFrapiArticle
import app.articlelist.ArticleListViewType
import app.articlelist.isFrapiArticleType
import app.res.R
import app.sync.ArticleRepository
import app.sync.FetchPolicy
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.template.ArticleListTemplate
import dk.jp.android.entities.capi.template.Banner
import dk.jp.android.entities.capi.template.BlockItem
import dk.jp.android.entities.capi.template.BlockType
import dk.jp.android.entities.frapi.frontpage.FrontpageMetadata
import dk.jp.android.entities.frapi.frontpage.ZoneMetadata
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.android.features.articleList.ArticleListContent
import dk.jp.android.features.articleList.ArticleListViewModel
import dk.jp.android.features.bannerAds.BannerAd
import dk.jp.android.features.bannerAds.BannerAds
import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import listitems.ArticleListData
import listitems.ArticleListItem
import listitems.BlockHeader
import listitems.BlockHeaderExtraSpace
import resource.Resource

class ArticleListDataGetter(private val dataRepository: ArticleRepository) : BaseUseCase() {

    /**
     * Reads the resource array on every call, so it runs once for each element that
     * resolveFrapiLayout checks.
     */
    private fun readTopArticleArray(): Array<String> {
        return JpApplication.applicationContext.resources.getStringArray(R.array.topArticleArray)
    }

    /**
     * Returns false when the template fetch throws or returns null; otherwise returns whatever the
     * chosen loader returns, which is whether tryEmit accepted its final resource.
     */
    override suspend fun loadArticles(key: String): Boolean = withContext(Dispatchers.Default) {
        val map = LinkedHashMap<Int, ArticleListItem>()
        val mutex = Mutex()
        state.tryEmit(Resource.loading(null))
        val articleListKey = ArticleListViewModel.resolveSectionKey(key)
        // An exception from the template fetch is wrapped with the resolved key and emitted as an
        // error instead of being rethrown.
        val articleListTemplate = try {
            dataRepository.getArticleListTemplate(articleListKey)
        } catch (e: Exception) {
            state.tryEmit(Resource.error(Exception("Failed to get Template: $articleListKey", e).fillInStackTrace()))
            return@withContext false
        }

        if (articleListTemplate == null) {
            state.tryEmit(Resource.error(Exception("Failed to get Template: $articleListKey, returned null").fillInStackTrace()))
            return@withContext false
        }

        if (ArticleListViewModel.isLatestNewsKey(articleListKey)) {
            loadLatestNews(articleListTemplate, mutex, map)
        } else {
            // Job ads are fetched only on the template path; the latest-news path never shows
            // them.
            val jobAds = dataRepository.getJobAds()
            loadTemplateBlocks(articleListTemplate, mutex, map, jobAds)
        }
    }


    /**
     * Keys are contiguous from 0, so map.size is the next free key: after three rows the new one
     * gets key 3. Reading the size and inserting under one lock keeps two callers from taking the
     * same key. The Mutex is not reentrant, so callers must not hold it when they call this.
     */
    private suspend fun addContentBlock(
        mutex: Mutex,
        map: MutableMap<Int, ArticleListItem>,
        content: ArticleListContent,
        type: ArticleListViewType
    ) {
        mutex.lock()
        try {
            map[map.size] = ArticleListItem(content, type)
        } finally {
            mutex.unlock()
        }
    }

    private suspend fun loadLatestNews(
        articleListTemplate: ArticleListTemplate,
        mutex: Mutex,
        map: MutableMap<Int, ArticleListItem>
    ): Boolean {
        // takeIf makes an empty list follow the same error path as a missing one.
        val latestNewsItems = articleListTemplate.latestnews?.takeIf { it.isNotEmpty() }
        if (latestNewsItems == null) {
            state.tryEmit(Resource.error(IllegalArgumentException("latestnews is null or empty").fillInStackTrace()))
            return false
        }
        mutex.lock()
        try {
            map.clear()
        } finally {
            mutex.unlock()
        }

        var currentDate: String? = null
        for (item in latestNewsItems) {
            // An item is skipped without any signal when it has no URL or ID, is not available
            // offline, or fails conversion, so the list can hold fewer rows than the template.
            val url = item.url ?: continue
            val articleId = url.extractContentArticleId() ?: continue
            val article = dataRepository.getArticle(articleId, FetchPolicy.OFFLINE) ?: continue
            val frapiArticle = toFrapiArticle(article) ?: continue
            val formattedDate = frapiArticle.getRelativeDate()
            // A date header is inserted each time the relative date changes
            if (formattedDate != currentDate) {
                // The same fixed zone colours are used for every date header on this path.
                val zoneMetadata = ZoneMetadata(null, "ffffff", null, "000000", null)
                // The spacer goes in only after an article row, so the first date header gets
                // none. For dates A, A, B the rows are header A, article, article, spacer, header
                // B, article.
                addFrontpageMetadata(
                    mutex,
                    map,
                    FrontpageMetadata(
                        articleListTemplate.metadata?.color,
                        articleListTemplate.metadata?.sectionId,
                        zoneMetadata.headerColor
                    )
                )
                addContentBlock(
                    mutex, map, BlockHeader(
                        null,
                        formattedDate.toString(),
                        null,
                        null,
                        zoneMetadata,
                        ArticleListViewType.LATEST_NEWS_BLOCK_HEADER
                    ),
                    ArticleListViewType.LATEST_NEWS_BLOCK_HEADER
                )
            }
            // currentDate starts as null, so the first kept article gets a header unless its
            // relative date is itself null.
            addContentBlock(mutex, map, frapiArticle, ArticleListViewType.LATEST_NEWS_FRAPI_ARTICLE)
            currentDate = formattedDate
        }
        // The lock is held while the finished map is checked and wrapped into the success data.
        mutex.lock()
        val resource = try {
            // Date headers alone do not count; at least one row must have a FRAPI article view
            // type.
            if (map.isNotEmpty() && map.any { it.value.viewType.isFrapiArticleType() }) {
                Resource.success(
                    ArticleListData(
                        map,
                        articleListTemplate.metadata?.sectionId,
                        SectionColors.resolveSectionColor(articleListTemplate.metadata?.color),
                        null
                    )
                )
            } else {
                Resource.error(IllegalArgumentException("No articles found in the latest news").fillInStackTrace())
            }
        } finally {
            mutex.unlock()
        }
        return state.tryEmit(resource)
    }

    /**
     * A spacer goes in only when the last item's content is an article row; an empty map gets none.
     */
    private suspend fun addFrontpageMetadata(
        mutex: Mutex,
        map: MutableMap<Int, ArticleListItem>,
        frontpageMetadata: FrontpageMetadata
    ) {
        mutex.lock()
        // Because keys are contiguous, the key size - 1 is the most recently added row.
        val lastIsArticle = try {
            map.isNotEmpty() && map[map.size - 1]?.content is FRAPIArticle
        } finally {
            mutex.unlock()
        }
        // addContentBlock takes the (non-reentrant) lock itself, so it is called after the unlock.
        if (lastIsArticle) {
            addContentBlock(mutex, map, BlockHeaderExtraSpace(frontpageMetadata), ArticleListViewType.BLOCK_HEADER_EXTRA_SPACE)
        }
    }

    private suspend fun loadTemplateBlocks(
        articleListTemplate: ArticleListTemplate,
        mutex: Mutex,
        map: MutableMap<Int, ArticleListItem>,
        jobAds: Set<JobAd>
    ): Boolean {
        // Starts the template path from an empty map so the new rows begin at key 0.
        mutex.lock()
        try {
            map.clear()
        } finally {
            mutex.unlock()
        }

        // Null blocks are dropped, and the rest are handled in template order, one at a time, so
        // rows come out in block order.
        articleListTemplate.blocks?.filterNotNull()?.forEach { blockItem ->
            when (blockItem.blockType) {
                BlockType.ARTICLE_LIST -> {
                    // A header row is added only when the header text has at least one
                    // non-whitespace character.
                    if(blockItem.headerText?.isNotBlank() == true) {
                        addBlockHeader(mutex, map, blockItem)
                    }
                    addElementArticles(mutex, map, blockItem)
                }
                BlockType.BANNER -> {
                    // Only the first banner of a banner block is used; any others are ignored.
                    blockItem.banners?.firstOrNull()?.let { addBannerAd(mutex, map, it) }
                }
                // These block types are known but have no rows yet, so they are only logged
                // locally.
                BlockType.TRACKING_INFO, BlockType.RECOMMENDATION_LIST, BlockType.JOB_AD_LIST -> {
                    JPLog.logInfo("CAPIArticleListDataGetter", "Unsupported blockType encountered: ${blockItem.blockType.name}")
                }
                else -> {
                    // Any other block type is also written to the Crashlytics log.
                    val errorMessage = "Unsupported blockType encountered: ${blockItem.blockType.name}"
                    JPLog.logInfo("CAPIArticleListDataGetter", errorMessage)
                    Firebase.crashlytics.log(errorMessage)
                }
            }
        }

        // Job ads always come after every template block, under their own header, in the order the
        // set yields them.
        if (jobAds.isNotEmpty()) {
            val jobAdList = jobAds.toList()
            addContentBlock(mutex, map, BlockHeader(R.string.job_ads_header, null), ArticleListViewType.BLOCK_HEADER)
            jobAdList.forEach { job ->
                addContentBlock(mutex, map, job, ArticleListViewType.JOB_AD)
            }
        }

        mutex.lock()
        val resource = try {
            // Banners, headers and job ads alone give an error; the list needs at least one
            // article row.
            if (map.isNotEmpty() && map.any { it.value.viewType.isFrapiArticleType() }) {
                Resource.success(
                    ArticleListData(
                        map,
                        articleListTemplate.metadata?.sectionId,
                        SectionColors.resolveSectionColor(articleListTemplate.metadata?.color),
                        null
                    )
                )
            } else {
                Resource.error(IllegalArgumentException("No articles found in the template").fillInStackTrace())
            }
        } finally {
            mutex.unlock()
        }
        return state.tryEmit(resource)
    }

    /**
     * Only the first element of a block can be a top article, and only when the block layout is
     * listed in the resource array. For index 0 with a listed layout the result is
     * TOP_FRAPI_ARTICLE; for index 1 or an unlisted layout it is STANDARD_FRAPI_ARTICLE.
     */
    private fun resolveFrapiLayout(blockLayout: String?, index: Int): ArticleListViewType {
        return when {
            (index == 0 && blockLayout in readTopArticleArray()) -> ArticleListViewType.TOP_FRAPI_ARTICLE
            else -> ArticleListViewType.STANDARD_FRAPI_ARTICLE
        }
    }

    private suspend fun addElementArticles(mutex: Mutex, map: MutableMap<Int, ArticleListItem>, item: BlockItem) {
        // The index counts every element, including skipped ones, so if element 0 has no URL or
        // cannot be loaded, no top article is shown for that block.
        item.elements?.forEachIndexed { index, element ->
            element.url?.let { url ->
                val articleId = url.extractArticleIdOrDesktop(true)
                articleId?.let {
                    // Articles are read with FetchPolicy.OFFLINE, and the elements are fetched one
                    // after another.
                    val capiArticle = dataRepository.getArticle(it, FetchPolicy.OFFLINE)
                    capiArticle?.let { article ->
                        toFrapiArticle(article)?.let { frapiArticle ->
                            addContentBlock(mutex, map, frapiArticle, resolveFrapiLayout(item.layout, index))
                        }
                    }
                }
            }
        }
    }

    private suspend fun addBannerAd(mutex: Mutex, map: MutableMap<Int, ArticleListItem>, banner: Banner) {
        // A banner whose size cannot be converted adds no row.
        val bannerAdSize = banner.toBannerAdSize() ?: return
        val adUnitId = banner.correctAdUnitId
        val noConsentAdUnitId = banner.correctNoConsentAdUnitId
        // Both BannerAd arguments are built from the same unit IDs and the same single size.
        val bannerAds = BannerAds(
            BannerAd(
                adUnitId,
                noConsentAdUnitId,
                listOf(bannerAdSize)
            ),
            BannerAd(
                adUnitId,
                noConsentAdUnitId,
                listOf(bannerAdSize)
            )
        ).copy()

        addContentBlock(mutex, map, bannerAds, ArticleListViewType.BANNER_AD)
    }

    private suspend fun addBlockHeader(mutex: Mutex, map: MutableMap<Int, ArticleListItem>, blockItem: BlockItem) {
        // Section headers use BLOCK_HEADER_SECTION, while the job-ads header uses BLOCK_HEADER, so
        // the two are laid out differently.
        addContentBlock(mutex, map, BlockHeader(null, blockItem.headerText), ArticleListViewType.BLOCK_HEADER_SECTION)
    }
}
