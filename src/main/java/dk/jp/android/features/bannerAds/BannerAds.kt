/*
 * Holds the small- and large-screen banner ad settings as one serializable list item and builds
 * the ad view for it on demand. createView inflates the ad layout and, if that throws, tries once
 * more with the application context. If both attempts throw, it logs the second exception and
 * returns null. The with… builders return new BannerAds whose non-null ads get extra margin or
 * divider flags, while null ads stay null.
 */
package dk.jp.android.features.bannerAds

import android.content.Context
import android.view.LayoutInflater
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import web.content.Content
import app.ui.binding.AdViewBinding
import dk.jp.android.features.articleList.ArticleListContent
import dk.jp.common.JPLog
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import webview.ContentModel
import webview.StorageView

/**
 * A data class that holds ad data.
 *
 */
@Serializable
data class BannerAds(
    val smallScreen: BannerAd?,
    val largeScreen: BannerAd?,
) : ArticleListContent(), Content, ContentModel {
    @SerialName("CONTENT_TYPE")
    override val limit: Int = 20

    /**
     * The result is the root of the inflated ad binding, an AdManagerAdViewCompat, which is
     * returned here as the StorageView.
     */
    override fun createView(selectedContext: Context): StorageView? {
        return try {
            inflate(selectedContext)
        } catch (e: Exception) {
            // Inflating with the given context failed.
            // Try using the applicationContext instead.
            try {
                inflate(selectedContext.applicationContext)
            } catch (e: Exception) {
                // Tried twice, give up and log the Exception
                JPLog.logException(
                    Firebase.crashlytics,
                    "BannerAds",
                    e.fillInStackTrace(),
                    "",
                )
                // Only the second failure is logged, and null tells the caller that no ad view
                // could be made.
                null
            }
        }
    }

    /**
     * The view is inflated with a null parent and is not attached, so it has no parent until a
     * host frame adds it.
     */
    private fun inflate(context: Context): AdManagerAdViewCompat = AdViewBinding
        .inflate(LayoutInflater.from(context), null, false)
        .root

    /**
     * Each builder runs the same chain on both screen variants and skips a variant that is null.
     */
    fun withoutTopDivider() = BannerAds(
        smallScreen = smallScreen?.withSmallDividerBottomMargin(),
        largeScreen = largeScreen?.withSmallDividerBottomMargin(),
    )

    /**
     * The extra bottom margin flag is set before the small bottom divider margin.
     */
    fun withoutTopDividerButExtraBottomDivider() = BannerAds(
        smallScreen = smallScreen
            ?.withExtraBottomMargin()?.withSmallDividerBottomMargin(),
        largeScreen = largeScreen
            ?.withExtraBottomMargin()?.withSmallDividerBottomMargin(),
    )

    fun withoutTopDividerButExtraTopDivider() = BannerAds(
        smallScreen = smallScreen
            ?.withExtraTopMargin()?.withSmallDividerBottomMargin(),
        largeScreen = largeScreen
            ?.withExtraTopMargin()?.withSmallDividerBottomMargin(),
    )

    /**
     * The small divider margin is set on both the top and the bottom edge.
     */
    fun withSmallDividerTopAndBottomMargin() = BannerAds(
        smallScreen = smallScreen
            ?.withSmallDividerTopMargin()?.withSmallDividerBottomMargin(),
        largeScreen = largeScreen
            ?.withSmallDividerTopMargin()?.withSmallDividerBottomMargin(),
    )
}
