package app.actions

import app.article2.ContentKeyFactory
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.entities.frapi.frontpage.article.Image
import dk.jp.android.entities.frapi.frontpage.article.Markers
import dk.jp.android.entities.frapi.frontpage.article.NativeAppDesign
import dk.jp.android.entities.frapi.frontpage.article.NativeAppUrls
import java.time.format.DateTimeFormatter

/**
 * @return `null` when [article] is missing or its content key is not a number
 * */
fun toFrapiArticle(
    article: Article?,
): FRAPIArticle? {
    // No article means no mapped item.
    return if (article == null) null
    else {
        // The FRAPI id is numeric, so a content key that does not parse as an Int yields null
        // instead of a partial item.
        val id = ContentKeyFactory.keyOf(article).toIntOrNull()
        if (id != null) {
            // Only the primary top image becomes the list image. Its small rendition fills webp
            // and its thumb fills jpeg. Markers carry only breaking news, finance cross-publishing
            // and locked, and every other marker stays null.
            FRAPIArticle(
                uuid = null,
                publicationDate = article.zonedDateTime?.format(
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME
                ),
                type = null,
                id = id,
                listImage = article.topImages
                    ?.firstOrNull { topImage ->
                        topImage.primary
                    }
                        ?.let { topImage ->
                            NativeAppUrls(
                                webp = topImage.small?.url,
                                jpeg = topImage.thumb?.url,
                                small = null,
                                medium = null
                            ).let { frapiImage ->
                                Image(
                                    description = topImage.imageCaption,
                                    caption = null,
                                    alternative = null,
                                    nativeAppUrls = frapiImage
                                )
                            }
                        },
                breadcrumb = article.titles?.kicker,
                webURL = article.desktopUrl,
                markers = Markers(
                    active = null,
                    breakingNews = article.breakingNews,
                    live = null,
                    oneandone = null,
                    tada = null,
                    fpFinance = article.isCrossPublishedFinans,
                    fakta = null,
                    ledere = null,
                    graphicVirker = null,
                    foldOut = null,
                    locked = article.locked,
                    niceLivingPlus = null,
                    opinion = null,
                    podcast = null,
                    testStyringal = null,
                    travelbook = null,
                    advPuffArkitekt = null,
                    fullSizeImage = null,
                    foodPorn = null,
                    sketch = null,
                    special = null
                ),
                nativeAppDesign = NativeAppDesign(),
                subTitle = null,
                teaser = article.teasers?.frontpage,
                title = article.titles?.default
            )
        } else {
            // The content key was not numeric.
            null
        }
    }
}

/**
 * Returns `false` only when the article is known to be unlocked.
 * */
fun isNotLocked(article: Article?): Boolean {
    // A null article or a null locked flag counts as locked, so only an explicit false returns
    // false.
    return article?.locked != false
}
