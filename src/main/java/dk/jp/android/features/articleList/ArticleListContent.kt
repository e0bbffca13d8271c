/*
 * Builds a list-item title from an optional kicker and a title, joined by one space, with a
 * separate foreground colour span on each part. Colours come from the caller's strings or, when
 * those are null, from app colour resources turned into hex strings. A colour that fails lookup or
 * parsing is simply left out.
 */
package dk.jp.android.features.articleList

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import kotlinx.serialization.Serializable
import okhttp3.internal.toHexString
import app.res.ColorResources
import text.ColorAndHostParser

@Serializable
open class ArticleListContent(val tag: String? = null) {

    fun getStyledTitle(
        kicker: CharSequence?,
        title: CharSequence?,
        kickerFontColorFallbackToPrimary: String?,
        titleFontColorFallbackToBlack: String?,
        markAsRead: Boolean = false
    ): Spanned {
        val actualTitle = title?.trim() ?: ""
        // A blank kicker counts as absent, so no prefix and no separating space are added.
        val actualKicker = kicker?.run { if (isBlank()) null else trim() }

        // Without a given colour, fall back to the app's colour as a hex string
        val colorStr: String? = kickerFontColorFallbackToPrimary ?: try {
            JpApplication.applicationContext.getColor(
                if (markAsRead) android.R.color.darker_gray else ColorResources.colorPrimary
            ).toHexString()
        } catch (e: Exception) {
            // A failed lookup is logged and leaves the colour null, so that part gets no span but
            // the text is still returned.
            JPLog.logException(Firebase.crashlytics, "ArticleListContent.getStyledTitle", e, "")
            null
        }

        val titleColorStr: String? = titleFontColorFallbackToBlack ?: try {
            // Read titles switch to gray, as the kicker fallback does; a colour string passed in
            // by the caller wins over markAsRead for both parts.
            val defaultTitleColor = if (!markAsRead) ColorResources.black else android.R.color.darker_gray
            JpApplication.applicationContext.getColor(defaultTitleColor).toHexString()
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "ArticleListContent.getStyledTitle", e, "")
            null
        }

        val text: CharSequence = if (actualKicker != null) "$actualKicker $actualTitle" else actualTitle
        val titleSpanned = SpannableStringBuilder(text)

        // If the parser returns null for the string, no span is set.
        if (actualKicker != null && colorStr != null) {
            ColorAndHostParser.colorToTrueInt(colorStr)?.let {
                titleSpanned.setSpan(
                    ForegroundColorSpan(it.toInt()),
                    0,
                    actualKicker.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // The +1 skips the joining space. Example: kicker "News" and title "Fire" give "News
        // Fire", with the kicker span at 0–4 and the title span at 5–9.
        val titleSpanStart = if (actualKicker != null) actualKicker.length + 1 else 0
        val titleSpanEnd = actualTitle.length + titleSpanStart
        if (titleColorStr != null) {
            ColorAndHostParser.colorToTrueInt(titleColorStr)?.let {
                titleSpanned.setSpan(
                    ForegroundColorSpan(it.toInt()),
                    titleSpanStart,
                    titleSpanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return titleSpanned
    }
}
