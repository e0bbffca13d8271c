/*
 * Turns a content-API article into the frontpage article model, and decides whether an article
 * counts as locked. toFrapiArticle needs a numeric content key before it builds anything. Fields
 * the source lacks, such as authors, expiry and related articles, are passed as null. The design
 * is passed as a default NativeAppDesign.
 */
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
    // A null article returns before ContentKeyFactory is consulted at all.
    return if (article == null) null
    else {
        // toIntOrNull gives null both for non-numeric keys and for numeric keys outside Int range.
        // For example, "123" becomes 123, while "abc" or "9999999999" become null.
        val id = ContentKeyFactory.keyOf(article).toIntOrNull()
        // availableDate keeps the zone offset through ISO_OFFSET_DATE_TIME, and it stays null when
        // zonedDateTime is null.
        if (id != null) {
            // Only the primary top image becomes the list image. Its small rendition fills small
            // and its thumb fills thumb. Markers carry only breaking news, finance cross-publishing
            // and locked (as forSubscribers), and every other marker stays null.
            FRAPIArticle(
                authors = null,
                availableDate = article.zonedDateTime?.format(
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME
                ),
                expiresDate = null,
                id = id,
                image = article.topImages
                    ?.firstOrNull { topImage ->
                        topImage.primary
                    }
                        ?.let { topImage ->
                            NativeAppUrls(
                                small = topImage.small?.url,
                                thumb = topImage.thumb?.url,
                                aspectWidth = null,
                                aspectHeight = null
                            ).let { frapiImage ->
                                Image(
                                    caption = topImage.imageCaption,
                                    fileName = null,
                                    urlPrefix = null,
                                    nativeAppUrls = frapiImage
                                )
                            }
                        },
                kicker = article.titles?.kicker,
                link = article.desktopUrl,
                markers = Markers(
                    blog = null,
                    breakingNews = article.breakingNews,
                    contentMarketing = null,
                    contentSourceImpact = null,
                    contentSourceFinans = article.isCrossPublishedFinans,
                    contentSourceJPBusiness = null,
                    contentSourceOpinion = null,
                    contentSourcePodcast = null,
                    contentSourceWatchMedier = null,
                    feature = null,
                    forSubscribers = article.locked,
                    hotStory = null,
                    lighthouse = null,
                    lighthouseLabel = null,
                    liveBlog = null,
                    opinionKronik = null,
                    opinionLeader = null,
                    review = null,
                    stream = null,
                    updatedTime = null,
                    watchMedierName = null
                ),
                nativeAppDesign = NativeAppDesign(),
                relatedArticles = null,
                teaser = article.teasers?.frontpage,
                title = article.titles?.default
            )
        } else {
            // A missing id drops the whole article rather than emitting one with a placeholder id.
            null
        }
    }
}

/**
 * Returns `false` only when the article is known to be unlocked.
 * */
fun isLocked(article: Article?): Boolean {
    // A null article and a null locked flag both compare unequal to false, so each yields true.
    // Unknown lock state is treated as locked.
    return article?.locked != false
}
