/*
 * Models one front-page article decoded from serialized data and derives the values lists need to
 * show it. Background colour and title styling use nativeAppDesign first and fall back to app
 * resources. All date output goes through the private dateTime getter, which has no stored value
 * and parses availableDate again on every access. When parsing fails, the getter logs the failure
 * to Crashlytics and the date methods return null. openExternally compares the link's top private
 * domain with the host configured in app strings.
 */
package dk.jp.android.entities.frapi.frontpage.article

import android.text.Spanned
import android.text.format.DateUtils
import androidx.core.content.res.ResourcesCompat
import app.colors.parseColor
import extensions.nullIfBlank
import app.res.AuthFlags
import app.res.ColorResources
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListContent
import dk.jp.common.JPLog
import kotlinx.serialization.Serializable
import app.actions.BooleanToIntConverter
import app.actions.formatRelativeDate
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

@Serializable
data class FRAPIArticle(
    val authors: List<String>?,
    val availableDate: String?,
    val expiresDate: String?,
    val id: Int?,
    val image: Image?,
    val kicker: String?,
    val link: String?,
    val markers: Markers?,
    val nativeAppDesign: NativeAppDesign?,
    val relatedArticles: List<RelatedArticle>?,
    val teaser: String?,
    val title: String?
) : ArticleListContent() {
    /**
     * When set, wins over both the design colour and the theme colour in backgroundColor.
     */
    var overrideBackgroundColor: Int? = null

    var mostReadRanking: Int? = null

    val backgroundColor: Int
        get() {
            // Fallback order is the override, then the parsed design colour, then colorPrimaryDark
            // resolved against the application theme; a null at any step passes on to the next.
            return overrideBackgroundColor
                ?: nativeAppDesign?.backgroundColor?.parseColor()
                ?: JpApplication.applicationContext.let { context ->
                    ResourcesCompat.getColor(context.resources, ColorResources.colorPrimaryDark, context.theme)
                }
        }

    fun getStyledTitle(markAsRead: Boolean = false): Spanned? {
        // The kicker is trimmed and a blank one becomes null, so no empty kicker is styled; a
        // missing title becomes an empty string.
        return getStyledTitle(
            kicker = kicker?.trim()?.nullIfBlank(),
            title = title?.trim().orEmpty(),
            kickerFontColorFallbackToPrimary = nativeAppDesign?.kickerFontColor,
            titleFontColorFallbackToBlack = nativeAppDesign?.titleFontColor,
            markAsRead = markAsRead
        )
    }

    fun lockedArticleVisibilityOnLists() =
        BooleanToIntConverter.convert(markers?.forSubscribers == true && AuthFlags.lockedArticlesEnabled)

    /**
     * A missing or unparsable link counts as supported, so such articles do not open externally.
     */
    fun openExternally(): Boolean = !isSupportedTopLevelDomain()

    fun getRelativeDate(): String? {
        return dateTime?.formatRelativeDate()
    }

    fun getTime(): String? = dateTime?.let {
        try {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe; it
            // uses the device's time zone and locale.
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)
        } catch (e: Exception) {
            val message = "Error parsing time using $dateTime for article with id: $id"
            JPLog.logException(Firebase.crashlytics, "Article", e.fillInStackTrace(), message)
            null
        }
    }

    private val dateTime: Date?
        get() {
            return try {
                // A null availableDate or one without an offset throws, so the exception is logged
                // and dateTime is null.
                Date.from(
                    ZonedDateTime.parse(availableDate, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                        .toInstant()
                )
            } catch (e: Exception) {
                val message = "Error parsing dateTime $availableDate for article" +
                        " with id: $id"
                JPLog.logException(Firebase.crashlytics, "FRAPIArticle", e.fillInStackTrace(), message)
                null
            }
        }

    /**
     * Milliseconds since the epoch, or null when availableDate cannot be parsed.
     */
    fun getEpoch(): Long? = dateTime?.time

    // A link is supported unless the app defines a host and the link's domain differs from it
    private fun isSupportedTopLevelDomain(): Boolean {
        val topLevelDomain = getLinkTopLevelDomain()
        // Without a domain there is nothing to compare, so the link is treated as supported.
        return if (topLevelDomain != null) {
            val localTopLevelDomain =
                JpApplication.applicationContext.getString(StringResources.desktoplink_host).nullIfBlank()
            (localTopLevelDomain == null || localTopLevelDomain == topLevelDomain)
        } else true
    }

    private fun getLinkTopLevelDomain(): String? {
        return link?.let {
            val linkURL = it.toHttpUrlOrNull()
            // Returns null for hosts that have no registrable domain.
            return linkURL?.topPrivateDomain()
        }
    }

    fun getRelativeTime(): String? = dateTime?.let {
        try {
            // Measures from the current clock at minute resolution, so the text changes between
            // calls as time passes.
            DateUtils.getRelativeTimeSpanString(
                it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                0
            )
                .toString()
        } catch (e: Exception) {
            val message = "Error parsing relativeTime using $dateTime for article with id: $id"
            JPLog.logException(Firebase.crashlytics, "Article", e.fillInStackTrace(), message)
            null
        }
    }
}
