/*
 * Turns a section's frontpage into one ordered list of typed list items and publishes it, or an
 * error, through the inherited state. loadArticles fetches the frontpage from the repository and
 * hands it to FrontpageLoader.renderZones. renderZones clears a shared position-keyed map and
 * walks the zones in order, adding headers, articles, spacers and banner ads through putContent.
 * It then emits the finished ArticleListData, or an error if nothing was added. A shared Mutex
 * guards each write to the map, and every key is the map's size at the time of the write.
 */
package frontpage.render

import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.android.entities.frapi.frontpage.FrontpageMetadata
import dk.jp.android.entities.frapi.frontpage.Zone
import dk.jp.android.entities.frapi.frontpage.ZoneDisplayLayout
import dk.jp.android.entities.frapi.frontpage.ZoneMetadata
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.features.articleList.ArticleListContent
import dk.jp.android.features.articleList.ArticleListViewModel
import dk.jp.android.features.bannerAds.BannerAds
import resource.Resource
import app.sync.ArticleRepository
import app.actions.SectionColors
import app.articlelist.ArticleListViewType
import app.colors.parseColor
import listitems.ArticleListData
import listitems.ArticleListItem
import listitems.BlockHeader
import listitems.BlockHeaderExtraSpace
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * Fetches and renders a frontpage through the given repository, and reports progress on the state
 * it inherits from BaseUseCase.
 */
class FrontpageRenderer(
    private val dataRepository: ArticleRepository
) : BaseUseCase() {

    /**
     * Returns true only if the frontpage has articles and the rendered list was accepted by
     * state.tryEmit. Otherwise it emits an error and returns false. It runs on the Default
     * dispatcher.
     */
    override suspend fun loadArticles(section: String): Boolean = withContext(Dispatchers.Default) {
        // A fresh linked map on each call, so entries keep their insertion order and no items
        // carry over from an earlier load.
        val pagedListMap: MutableMap<Int, ArticleListItem> = linkedMapOf()
        val mutex = Mutex()

        state.tryEmit(Resource.loading(null))

        val sectionKey = ArticleListViewModel.resolveSectionKey(section)
        val (syncResult, frontpageData, syncError) = dataRepository.getFrontpage(sectionKey)
        // Any result that is not a Frontpage, including null, becomes null here and falls through
        // to the error path.
        val frontpage = frontpageData as? Frontpage

        // A missing frontpage counts as having no articles, so the flag is true whenever frontpage
        // is null.
        val frontpageContainsNoArticles = frontpage?.containsNoArticles() ?: true
        // Null when there is no frontpage. Otherwise it holds the tryEmit result of the rendered
        // list or of renderZones' own empty-list error.
        val renderFrontpageTryEmitSucceeded = frontpage?.let {
            FrontpageLoader.renderZones(
                frontpage = frontpage,
                mutex = mutex,
                paged = pagedListMap,
                renderer = this@FrontpageRenderer,
                sectionName = section
            )
        }

        // All three checks must pass. For example, a frontpage with articles whose emit was
        // rejected still takes the error path.
        if (frontpage != null && !frontpageContainsNoArticles && renderFrontpageTryEmitSucceeded == true) {
            return@withContext true
        }

        val errorLocalDescription =
            "failed to get Frontpage: $sectionKey,\nsyncResult: $syncResult,\n" +
                "frontpage is Null: ${frontpage == null},\n" +
                "frontpage contains no articles: $frontpageContainsNoArticles" +
                "\nrenderFrontpageTryEmitSucceeded: $renderFrontpageTryEmitSucceeded"
        // The repository's sync error, which may be null, is attached as the cause so it stays
        // next to the local details.
        val localError = Exception(errorLocalDescription, syncError).fillInStackTrace()

        // The failure path gives false whether or not the error emit is accepted.
        state.tryEmit(Resource.error(localError))
        false
    }

    /**
     * Builds the list items into the shared map. Every write goes through putContent.
     */
    private object FrontpageLoader {

        // Entries are keyed by their position in the list.
        private suspend fun putContent(
            mutex: Mutex,
            paged: MutableMap<Int, ArticleListItem>,
            content: ArticleListContent,
            viewType: ArticleListViewType
        ) {
            // The lock covers the size read and the insert together, so two writers under this
            // lock cannot get the same key.
            mutex.lock(null)
            try {
                // Keys run 0..n-1 with no gaps. After three entries (keys 0, 1, 2), the next key
                // is 3.
                paged[paged.size] = ArticleListItem(content, viewType)
            } finally {
                mutex.unlock(null)
            }
        }

        private suspend fun addMetadataBlock(
            paged: MutableMap<Int, ArticleListItem>,
            mutex: Mutex,
            frontpageMetadata: FrontpageMetadata
        ) {
            // A spacer is added only when the last entry is an article. A header right after
            // another header, or an empty list, gets no spacer.
            if (paged.isNotEmpty() && paged[paged.size - 1]?.content is FRAPIArticle) {
                putContent(
                    mutex = mutex,
                    paged = paged,
                    content = BlockHeaderExtraSpace(frontpageMetadata),
                    viewType = ArticleListViewType.BLOCK_HEADER_EXTRA_SPACE
                )
            }
        }

        private suspend fun addBannerAds(
            paged: MutableMap<Int, ArticleListItem>,
            mutex: Mutex,
            bannerAds: BannerAds
        ) {
            // A banner at the very top of the list uses the variant without a top divider. Any
            // later banner gets small divider margins.
            putContent(
                mutex = mutex,
                paged = paged,
                content = if (paged.isNotEmpty()) bannerAds.withSmallDividerTopAndBottomMargin() else bannerAds.withoutTopDivider(),
                viewType = ArticleListViewType.BANNER_AD
            )
        }

        private fun isExcludedZone(zone: Zone, sectionName: String): Boolean {
            // Zones are excluded only when the resolved key equals the front page key. Every other
            // section keeps all its zones.
            val excludedZones = when (ArticleListViewModel.resolveSectionKey(sectionName)) {
                ArticleListViewModel.getFrontPageKey() -> listOf(
                    "latest_news_zone",
                    "content_marketing_zone"
                )

                else -> emptyList()
            }

            return excludedZones.contains(zone.identifier)
        }

        /**
         * Resets the map, renders the zones in order, and returns whether state accepted the
         * result. The caller reads the map only through the emitted data.
         */
        suspend fun renderZones(
            frontpage: Frontpage,
            mutex: Mutex,
            paged: MutableMap<Int, ArticleListItem>,
            renderer: FrontpageRenderer,
            sectionName: String
        ): Boolean {
            // The clear runs under the lock like every other write, so the map starts empty for
            // this render.
            mutex.lock(null)
            try {
                paged.clear()
            } finally {
                mutex.unlock(null)
            }

            frontpage.zones
                .filterNot { isExcludedZone(zone = it, sectionName = sectionName) }
                .forEach { zone ->
                    val zoneDisplayLayout = zone.metadata?.displayLayout
                    if (zoneDisplayLayout == ZoneDisplayLayout.LATEST_NEWS) {
                        renderLatestNews(
                            zone = zone,
                            paged = paged,
                            mutex = mutex,
                            frontpageMetadata = frontpage.metadata
                        )
                        // A latest-news zone skips the rest of this lambda, so its banners are
                        // never added.
                        return@forEach
                    }

                    // Only the first standard article of a zone becomes its top article.
                    val topArticleChecker = atomic(false)

                    // A zone whose article list is null or empty adds no header or articles. Its
                    // banners are still handled below.
                    zone.frapiArticles?.takeIf { it.isNotEmpty() }?.let { articles ->
                        addMetadataBlock(
                            paged = paged,
                            mutex = mutex,
                            frontpageMetadata = frontpage.metadata
                        )

                        putContent(
                            mutex = mutex,
                            paged = paged,
                            content = BlockHeader(
                                null,
                                zone.title,
                                null,
                                null,
                                zone.metadata,
                                ArticleListViewType.BLOCK_HEADER_FRAPI_ZONE
                            ),
                            viewType = ArticleListViewType.BLOCK_HEADER_FRAPI_ZONE
                        )

                        articles.forEachIndexed { index, frapiArticle ->
                            if (zone.metadata?.displayLayout == ZoneDisplayLayout.MOST_READ) {
                                // Ranking is 1-based: the first article in the list gets 1, the
                                // second gets 2.
                                frapiArticle.mostReadRanking = index + 1
                            }

                            // The zone background colour is applied only if it parses. Otherwise
                            // the article keeps its own colour.
                            zone.metadata?.contentBackgroundColor?.parseColor()?.let { parsedColor ->
                                frapiArticle.overrideBackgroundColor = parsedColor
                            }

                            // The layout read before the loop decides the view type. Most-read and
                            // daily-live zones never use the top or standard article types.
                            val articleViewType = when (zoneDisplayLayout) {
                                ZoneDisplayLayout.MOST_READ -> ArticleListViewType.MOST_READ_FRAPI_ARTICLE
                                ZoneDisplayLayout.DAILY_LIVE_CONTENT -> ArticleListViewType.DAILY_LIVE_CONTENT_ARTICLE
                                else -> if (topArticleChecker.compareAndSet(false, true)) {
                                    ArticleListViewType.TOP_FRAPI_ARTICLE
                                } else {
                                    ArticleListViewType.STANDARD_FRAPI_ARTICLE
                                }
                            }

                            putContent(
                                mutex = mutex,
                                paged = paged,
                                content = frapiArticle,
                                viewType = articleViewType
                            )
                        }
                    }

                    zone.banners?.toBannerAds()?.let {
                        addBannerAds(paged = paged, mutex = mutex, bannerAds = it)
                    }
                }

            // An empty map, for example when every zone was excluded or had nothing to show, is
            // emitted as an error instead of an empty list.
            val renderFrontpageResult = if (paged.isEmpty()) {
                val message = "articleListContent is empty"
                Resource.error(IllegalArgumentException(message).fillInStackTrace())
            } else {
                val readingListContent = ArticleListData(
                    articleListContentMap = paged,
                    trackingValue = frontpage.metadata.trackingId,
                    dividerColor = SectionColors.resolveSectionColor(
                        section = frontpage.metadata.color
                    ),
                    title = frontpage.title
                )
                Resource.success(readingListContent)
            }
            // tryEmit's result is returned as is, so a rejected emit makes loadArticles report
            // failure.
            return renderer.state.tryEmit(renderFrontpageResult)
        }

        private suspend fun renderLatestNews(
            zone: Zone,
            paged: MutableMap<Int, ArticleListItem>,
            mutex: Mutex,
            frontpageMetadata: FrontpageMetadata
        ) {
            // A zone with no article list adds nothing.
            val frapiArticles = zone.frapiArticles ?: return
            // Newest first, so articles with the same relative date sit next to each other and
            // each date gets one header.
            val articles = frapiArticles
                .sortedByDescending { it.getEpoch() }

            var previousDate: String? = null
            articles.forEach { frapiArticle ->
                if (frapiArticle.getRelativeDate() != previousDate) {
                    // Before each date header after the first, a spacer follows the last article.
                    // The first header also gets one if the previous zone ended with an article.
                    addMetadataBlock(
                        paged = paged,
                        mutex = mutex,
                        frontpageMetadata = frontpageMetadata
                    )

                    putContent(
                        mutex = mutex,
                        paged = paged,
                        content = BlockHeader(
                            null,
                            "${frapiArticle.getRelativeDate()}",
                            null,
                            null,
                            ZoneMetadata(null, "ffffff", null, "000000", null),
                            ArticleListViewType.LATEST_NEWS_BLOCK_HEADER
                        ),
                        viewType = ArticleListViewType.LATEST_NEWS_BLOCK_HEADER
                    )
                }
                putContent(
                    mutex = mutex,
                    paged = paged,
                    content = frapiArticle,
                    viewType = ArticleListViewType.LATEST_NEWS_FRAPI_ARTICLE
                )
                // Stored after the article is added, so the next article is compared against this
                // one's date.
                previousDate = frapiArticle.getRelativeDate()
            }
        }
    }
}
