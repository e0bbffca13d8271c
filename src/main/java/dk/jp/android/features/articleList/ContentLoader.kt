/*
 * Turns a FRAPI frontpage or a CAPI template into the flat row list an ArticleListViewModel shows,
 * and publishes it through contentState. loadContent picks the source with shouldUseFRAPI, and
 * applyFrontpage or applyTemplate then sets the color and currentTemplateId and hands off to a
 * latest-news loader or a standard loader, chosen by template key. Each loader records a row's
 * origin at key content.size just before appending it, so originMap keys match list indexes. The
 * content list and originMap are shared, and the job-ad "show all" callback keeps changing them
 * after the first result has been published.
 */
package dk.jp.android.features.articleList

import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.template.ArticleListTemplate
import dk.jp.android.entities.capi.template.BlockItem
import dk.jp.android.entities.capi.template.BlockType
import dk.jp.android.entities.capi.template.TemplateMetadata
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.android.entities.frapi.frontpage.Zone
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.common.JPLog
import app.res.R
import extensions.prepareArticles
import items.ArticleListBlockHeader
import items.ArticleListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import origin.ArticleListOrigin
import origin.removeHeaderByKey
import state.ContentResult
import util.ColorParser
import util.colorIntOrNull
import util.logTag
import util.urlToArticleId
import util.urlToArticleKey
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal object ContentLoader {

    /**
     * Appends a header carrying the block's own headerText, tagged BLOCK_HEADER_SECTION rather
     * than the BLOCK_HEADER origin that the other headers use.
     */
    private fun addBlockHeader(
        originMap: MutableMap<Int, ArticleListOrigin>,
        blockItem: BlockItem,
        content: MutableList<ArticleListContent>
    ) {
        // The key is taken before the add, so it equals the new row's index: with 3 rows already
        // present, the header lands at index 3.
        originMap[content.size] = ArticleListOrigin.BLOCK_HEADER_SECTION
        content.add(ArticleListBlockHeader(headerString = null, headerText = blockItem.headerText))
    }

    /**
     * Pairs one row with its origin, writing the map entry first so that the key is the index the
     * row is about to get.
     */
    private fun addContent(
        originMap: MutableMap<Int, ArticleListOrigin>,
        content: MutableList<ArticleListContent>,
        articleListContent: ArticleListContent,
        origin: ArticleListOrigin
    ) {
        originMap[content.size] = origin
        content.add(articleListContent)
    }

    /**
     * Clears the origin map, then adds a header and that zone's prepared articles for each zone
     * that is not excluded, in zone order. Only the first article of each ordinary zone gets the
     * top origin.
     */
    private fun loadFrontpage(
        frontpage: Frontpage,
        originMap: MutableMap<Int, ArticleListOrigin>,
        content: MutableList<ArticleListContent>,
        viewModel: ArticleListViewModel,
        id: String
    ) {
        originMap.clear()
        frontpage.zones
            .filter { z ->
                !isExcludedZone(z, id)
            }
            .forEach { zone ->
                val hasExtraTopPadding = AtomicBoolean(false)

                // A zone whose article list is null, or whose prepared list is null, adds nothing,
                // not even a header.
                zone.fRAPIArticles?.let { prepareArticles(it) }?.let { articles ->

                    markLastContentPadding(content)

                    // Flags the previous zone's last article for extra padding before this zone's
                    // header is added.
                    addContent(
                        originMap, content,
                        ArticleListBlockHeader(null, zone.title, null, null, zone.metadata),
                        ArticleListOrigin.BLOCK_HEADER
                    )
                    articles.forEachIndexed { index, frapiArticle ->

                        if (zone.metadata?.isMostRead == true) {
                            // The ranking is 1-based, so the first article in the zone is ranked
                            // 1.
                            frapiArticle.mostReadRanking = index + 1
                        }

                        // The override is applied only when the zone's color string parses to a
                        // non-null color.
                        zone.metadata?.contentBackgroundColor?.let { colorIntOrNull(it) }?.let {
                            frapiArticle.overrideBackgroundColor = it.toInt()
                        }

                        addContent(
                            originMap, content, frapiArticle,
                            when {
                                zone.metadata?.isMostRead == true -> ArticleListOrigin.MOST_READ_FRAPI_ARTICLE
                                hasExtraTopPadding.compareAndSet(false, true) -> ArticleListOrigin.TOP_FRAPI_ARTICLE
                                else -> ArticleListOrigin.STANDARD_FRAPI_ARTICLE
                            }
                        )
                    }
                }
            }
        // The result carries a fixed TemplateMetadata instead of any metadata from the frontpage.
        val contentResult = ArticleListResult(content, originMap, TemplateMetadata(null, null, 1072))
        viewModel.contentState.value = ContentResult.success(contentResult)
    }

    /**
     * Only a FRAPIArticle in the last row is flagged; an empty list or any other row type is left
     * as it is.
     */
    private fun markLastContentPadding(content: MutableList<ArticleListContent>) {
        if (content.isNotEmpty()) {
            (content[content.size - 1] as? FRAPIArticle)?.let {
                it.enableExtraPaddingBeforeZoneHeader = true
                content[content.size - 1] = it
            }
        }
    }

    // Zones that are left out of the frontpage
    private fun isExcludedZone(zone: Zone, id: String): Boolean =
        (if (ArticleListViewModel.templateKey(id) == "frontpage") {
            // These two zone identifiers are dropped only when the template key is "frontpage";
            // any other key excludes nothing.
            listOf("latest_news_zone", "content_marketing_zone")
        } else {
            emptyList()
        }).contains(zone.identifier)

    /**
     * Clears the origin map and looks up each latestnews URL among the cached articles. URLs
     * without a key or without a cache hit are skipped.
     */
    private fun loadLatestNewsTemplate(
        template: ArticleListTemplate,
        originMap: MutableMap<Int, ArticleListOrigin>,
        viewModel: ArticleListViewModel,
        content: MutableList<ArticleListContent>
    ) {
        originMap.clear()

        // When latestnews is null, nothing is published from here.
        template.latestnews?.let { latestNews ->
            var currentDate: String? = null
            latestNews.forEach { item ->
                item.url?.let { urlToArticleKey(it) }
                    ?.let { viewModel.getRepository().getCachedArticles()[it] }
                    ?.let { article ->
                        val articleDate = article.relativeDate

                        // A date header is added whenever relativeDate differs from the last
                        // article that was kept. Dates A, A, B give header A, two articles, header
                        // B, one article; non-adjacent equal dates get repeated headers.
                        if (articleDate != currentDate) {
                            addContent(
                                originMap, content,
                                ArticleListBlockHeader(headerString = null, headerText = articleDate.toString()),
                                ArticleListOrigin.BLOCK_HEADER
                            )
                        }
                        addContent(originMap, content, article, ArticleListOrigin.SIMPLE_ARTICLE)
                        currentDate = articleDate

                    }
            }
            // Replaces the template's metadata, so the published result uses the latest-news
            // presentation style.
            template.metadata = TemplateMetadata(presentationStyle = "blank_latest_news")

            viewModel.contentState.value = ContentResult.success(
                ArticleListResult(
                    Content = content,
                    assetOriginMap = originMap,
                    metadata = template.metadata
                )
            )
        }
    }

    /**
     * Merges the articles of all zones into one list, newest first by epoch, with a date header
     * each time relativeDate changes.
     */
    private fun loadLatestNewsFrontpage(
        frontpage: Frontpage,
        originMap: MutableMap<Int, ArticleListOrigin>,
        content: MutableList<ArticleListContent>,
        viewModel: ArticleListViewModel
    ) {

        val articles = frontpage.zones.mapNotNull { it.fRAPIArticles }
            .flatten()
            .distinctBy { it.getId() }
            .sortedByDescending { it.epoch }

        var currentDate: String? = null
        articles.forEach { article ->
            val articleDate = article.relativeDate

            if (articleDate != currentDate) {
                addContent(
                    originMap, content,
                    ArticleListBlockHeader(headerString = null, headerText = articleDate.toString()),
                    ArticleListOrigin.BLOCK_HEADER
                )
            }
            addContent(originMap, content, article, ArticleListOrigin.SIMPLE_FRAPI_ARTICLE)
            currentDate = articleDate

        }
        val metadata = TemplateMetadata(presentationStyle = "blank_latest_news")

        viewModel.contentState.value = ContentResult.success(
            ArticleListResult(
                Content = content,
                assetOriginMap = originMap,
                metadata = metadata
            )
        )
    }

    /**
     * Clears the origin map and builds rows from the blocks in order. Only ARTICLE_LIST blocks
     * produce rows; the others are logged and skipped, and unknown types are also written to the
     * Crashlytics log.
     */
    private fun loadTemplateBlocks(
        template: ArticleListTemplate,
        originMap: MutableMap<Int, ArticleListOrigin>,
        jobAds: Set<JobAd>,
        content: MutableList<ArticleListContent>,
        viewModel: ArticleListViewModel
    ) {
        originMap.clear()

        template.blocks?.filterNotNull()?.forEach { blockItem ->

            when (blockItem.blockType) {
                BlockType.ARTICLE_LIST -> {
                    // A blank or null headerText means the block's articles appear with no header.
                    if (!blockItem.headerText.isNullOrBlank()) {
                        addBlockHeader(originMap = originMap, blockItem = blockItem, content = content)
                    }
                    addElementArticles(viewModel, originMap, blockItem, content)
                }
                BlockType.RECOMMENDATION_LIST -> {
                    JPLog.debug(viewModel.logTag, "found RECOMMENDATION_LIST but feature is currently disabled")
                }
                BlockType.BANNER -> {
                    JPLog.debug(viewModel.logTag, "Banner blockType encountered, this blockType is not yet supported and will be ignored")
                    // now we ignore banners
                }
                BlockType.TRACKING_INFO -> {
                    JPLog.debug(viewModel.logTag, "TrackingInfo blockType encountered, this blockType is not yet supported and will be ignored")
                    // now we ignore tracking info
                }
                else -> {
                    val errorMsg = "Unsupported blockType encountered,\ntype name: ${blockItem.type} - mapping to ${blockItem.blockType.name}\nheaderText: ${blockItem.headerText}\nlayout: ${blockItem.layout}"
                    JPLog.debug(
                        viewModel.logTag,
                        errorMsg
                    )
                    Firebase.crashlytics.log(errorMsg)
                    // now we ignore unknown blockTypes
                }
            }
        }

        // Job ads go after all blocks: a header, a resource-defined number of shuffled ads, and a
        // tappable "show all" header if more ads remain.
        if (jobAds.isNotEmpty()) {
            val numberOfJobAdsDisplayedFirst = JpApplication.getInstance().applicationContext.resources.getInteger(R.integer.number_of_job_ads)
            // Shuffling the set gives a different order on each load; the same shuffled list is
            // used later to find the rest of the ads.
            val jobAdList: List<JobAd> = jobAds.shuffled()
            addContent(
                originMap = originMap,
                content = content,
                articleListContent = ArticleListBlockHeader(headerString = R.string.job_ads_header, headerText = null),
                origin = ArticleListOrigin.BLOCK_HEADER
            )

            jobAdList.take(numberOfJobAdsDisplayedFirst).forEach {
                addContent(
                    originMap = originMap,
                    content = content,
                    articleListContent = it,
                    origin = ArticleListOrigin.JOB_AD
                )
            }

            // When tapped, the header is removed from content by its key. The ads from
            // numberOfJobAdsDisplayedFirst to the end are appended with addContent, and a new
            // result over the same content and map is rendered by launching TemplateRenderer on
            // Dispatchers.Default.
            if (jobAdList.size > numberOfJobAdsDisplayedFirst) {
                originMap[content.size] = ArticleListOrigin.BLOCK_HEADER

                content.add(
                    ArticleListBlockHeader(
                        headerString = R.string.job_ads_show_all,
                        headerText = null,
                        key = "SHOW_ALL_HEADER",
                        onHeaderTap = {
                            // Replace the "show all" header with the remaining job ads
                            removeHeaderByKey(content, "SHOW_ALL_HEADER")
                            jobAdList.subList(numberOfJobAdsDisplayedFirst, jobAdList.size).forEach { jobAd ->
                                addContent(originMap, content, jobAd, ArticleListOrigin.JOB_AD)
                            }
                            val expandedResult = ArticleListResult(
                                Content = content,
                                assetOriginMap = originMap,
                                metadata = template.metadata
                            )
                            viewModel.viewModelScope.launch(
                                Dispatchers.Default,
                                block = TemplateRenderer(viewModel, expandedResult)
                            )
                        }
                    )
                )
            }
        }

        val templateContentResult = ArticleListResult(
            Content = content,
            assetOriginMap = originMap,
            metadata = template.metadata
        )

        // Publishes the rows built from the blocks and the initial job-ad section; taps on "show
        // all" later change this same content list.
        viewModel.contentState.value = ContentResult.success(templateContentResult)

    }

    /**
     * The layout is used as the id: only index 0 of a block whose layout is in pages gets
     * TOP_ARTICLE.
     */
    private fun ArticleListViewModel.articleTypeFor(id: String, index: Int) =
        when {
            index == 0 && pages.contains(id) -> ArticleListOrigin.TOP_ARTICLE
            else -> ArticleListOrigin.STANDARD_ARTICLE
        }


    private fun addElementArticles(
        viewModel: ArticleListViewModel,
        originMap: MutableMap<Int, ArticleListOrigin>,
        blockItem: BlockItem,
        content: MutableList<ArticleListContent>
    ) {
        // The index is the element's position, not the row's. If element 0 has no cached article,
        // no row in that block becomes TOP_ARTICLE.
        blockItem.elements?.forEachIndexed { index, elementsItem ->
            elementsItem.url?.let { urlToArticleId(it, true) }
                ?.let { viewModel.getRepository().getCachedArticles()[it] }
                ?.let {
                    originMap[content.size] = viewModel.articleTypeFor(blockItem.layout, index)
                    content.add(it)

                }
        }
    }


    /**
     * Job ads are fetched before the source is chosen. The frontpage is fetched by template key,
     * the template by the raw id. Whatever the outcome, firstLoad is set and the continuation is
     * resumed.
     */
    internal suspend fun ArticleListViewModel.loadContent(
        id: String,
        originMap: MutableMap<Int, ArticleListOrigin>,
        continuation: Continuation<Unit>
    ) {

        val jobAds: Set<JobAd> = getRepository().getJobAds()

        val content = ArrayList<ArticleListContent>()
        val templateId = ArticleListViewModel.templateKey(id)

        when (ArticleListViewModel.shouldUseFRAPI()) {
            true -> getRepository().getFrontpage(templateId)
                .let { frontpage ->
                    applyFrontpage(frontpage, templateId, id, originMap, content)
                }
            false -> {
                getRepository().getTemplate(id)
                    .let { template ->
                        applyTemplate(template, templateId, jobAds, originMap, content)
                    }
            }
        }
        // This is reached even when the source was null and no contentState value was set.
        firstLoad.set(true)
        continuation.resume(Unit)
    }

    private fun ArticleListViewModel.applyFrontpage(
        frontpage: Frontpage?,
        templateId: String,
        id: String,
        originMap: MutableMap<Int, ArticleListOrigin>,
        content: MutableList<ArticleListContent>
    ) {
        // The color is parsed even when the frontpage is null, and currentTemplateId then becomes
        // null.
        setColor(ColorParser.parse(frontpage?.metadata?.color))
        currentTemplateId = frontpage?.title
        // "latestNews" selects the merged, date-grouped list; any other key builds the zone by
        // zone list.
        when (templateId) {
            "latestNews" -> {
                frontpage?.let {
                    loadLatestNewsFrontpage(
                        frontpage = frontpage,
                        originMap = originMap,
                        content = content,
                        viewModel = this
                    )
                }
            }
            else -> {
                frontpage?.let {
                    loadFrontpage(
                        frontpage = frontpage,
                        originMap = originMap,
                        content = content,
                        viewModel = this,
                        id = id
                    )
                }
            }
        }
    }

    private fun ArticleListViewModel.applyTemplate(
        template: ArticleListTemplate?,
        templateId: String,
        jobAds: Set<JobAd>,
        originMap: MutableMap<Int, ArticleListOrigin>,
        content: MutableList<ArticleListContent>
    ) {
        // The template path always clears currentTemplateId, unlike the frontpage path, which sets
        // it to the frontpage title.
        setColor(ColorParser.parse(template?.metadata?.color))
        currentTemplateId = null
        when (templateId) {
            "latestNews" -> template?.let {
                loadLatestNewsTemplate(
                    template = it,
                    originMap = originMap,
                    viewModel = this,
                    content = content
                )
            }
            else -> template?.let {
                loadTemplateBlocks(
                    template = it,
                    originMap = originMap,
                    jobAds = jobAds,
                    content = content,
                    viewModel = this
                )
            }
        }
    }

}
