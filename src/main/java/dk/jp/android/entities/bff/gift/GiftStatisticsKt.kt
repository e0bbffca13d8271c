/*
 * Extension helpers give gift statistics defaults and decide whether an article may still be
 * gifted.
 */
@file:JvmName("GiftStatisticsKt")

package dk.jp.android.entities.bff.gift

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

private const val giftsGivenFallback = 0
private const val giftsLimitFallback = 5

val GiftStatistics?.giftLimitWithFallback: Int
    get() = this?.giftLimit ?: giftsLimitFallback

val GiftStatistics.giftsGivenWithFallback: Int
    get() = giftsGiven ?: giftsGivenFallback

/**
 * Null availability counts as 0, so missing data reads as limit reached.
 */
val GiftStatistics.hasLimitBeenReached: Boolean
    get() = (giftsAvailable ?: 0) <= 0

fun GiftStatistics.getNativeAppTokenHttpUrl(articleId: Int): HttpUrl? =
    giftedContent
        ?.firstOrNull { it.gift?.contentId == articleId }
        ?.gift
        ?.nativeAppTokenUrl
        ?.toHttpUrlOrNull()

/**
 * An article already gifted with a parseable token URL stays allowed even at 0 available.
 */
fun GiftStatistics.hasLimitBeenReachedAndArticleHasNotAlreadyBeenGiven(articleId: Int): Boolean =
    hasLimitBeenReached && getNativeAppTokenHttpUrl(articleId) == null
