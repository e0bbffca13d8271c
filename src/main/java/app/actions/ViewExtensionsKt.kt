/*
 * Builds the styled date, locked and update line for article views, and gets a view's coroutine
 * scope and Glide request manager or removes it from its parent. Each text part gets its own text
 * appearance span, and a part is joined by a styled delimiter only when something comes before it.
 */
package app.actions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.fragment.app.findFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import dk.jp.android.features.shared.BaseFragment
import kotlinx.coroutines.CoroutineScope
import text.ColorAndHostParser
import app.res.AuthFlags
import app.res.StringResources
import app.res.StyleResources

fun View.buildPublicationInfo(
    publicationDate: String?,
    updateMessage: String?,
    lockedArticleIndicator: Boolean,
): Spanned? {
    // Dates and update messages are trimmed and run through the parser; the locked text appears
    // only when both the argument and the feature flag are true.
    val formattedDate = publicationDate?.trim()?.let { ColorAndHostParser.formatText(it) }
    val lockedArticleText =
        if (lockedArticleIndicator && AuthFlags.LOCKED_ARTICLE_FEATURE) {
            resources.getString(StringResources.locked_article_indicator_text)
        } else {
            null
        }
    val formattedUpdate = updateMessage?.trim()?.let { ColorAndHostParser.formatText(it) }
    val delimiter = resources.getString(StringResources.publication_information_delimiter)

    // Returns null, not an empty span, when there is nothing to show.
    if (formattedDate == null && formattedUpdate == null && lockedArticleText == null) {
        return null
    }

    // The date span always comes first and is empty when the date is null; so with no date, locked
    // text plus an update gives locked, delimiter, update, with no leading delimiter.
    var info = appendStyledText(null, this, formattedDate ?: "", StyleResources.Timestamp)
    if (lockedArticleText != null) {
        if (info.isNotEmpty()) {
            info = appendStyledText(info, this, delimiter, StyleResources.TimestampUpdateInfoDelimiter)
        }
        info = appendStyledText(info, this, lockedArticleText, StyleResources.PublicationLockedArticleStyle)
    }
    if (formattedUpdate != null) {
        if (info.isNotEmpty()) {
            info = appendStyledText(info, this, delimiter, StyleResources.TimestampUpdateInfoDelimiter)
        }
        info = appendStyledText(info, this, formattedUpdate, StyleResources.UpdateInfo)
    }

    return info
}

fun appendStyledText(
    builder: SpannableStringBuilder?,
    view: View,
    text: CharSequence,
    @StyleRes styleResId: Int,
): SpannableStringBuilder {
    val styledText = SpannableStringBuilder(text)
        .also {
            it.setSpan(
                TextAppearanceSpan(view.context, styleResId),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    // The first call gets a null builder and returns a new one; later calls append to the same
    // builder and return it.
    return builder?.append(styledText) ?: styledText
}

fun View.getViewScope(): CoroutineScope = context.getActivityScope()

fun View.getViewRequestManager(): RequestManager =
    try {
        this.findFragment<BaseFragment>().let { Glide.with(it) }
    } catch (_: Exception) {
        // Not inside a fragment: use the hosting activity, or the view itself
        this.context.findArticleListActivity()?.let { Glide.with(it) } ?: Glide.with(this)
    }

fun View.removeFromParent() {
    // Does nothing when the view has no parent or its parent is not a ViewGroup.
    parent.let { container -> container as? ViewGroup }?.removeView(this)
}
