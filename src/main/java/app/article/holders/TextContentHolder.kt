/*
 * Displays one HTML text block of an article with formatted links and optionally selectable text.
 * bindContent requires a TextContent, trims and sanitizes the text and stops when sanitize returns
 * null. It then replaces the plain text with the output of ArticleContentParser.formatHtml, which
 * gets a weak reference to the TextView. A long-click handler and releaseViews keep text selection
 * under control.
 */
package app.article.holders

import android.view.View
import app.actions.clearTextSelection
import app.article.AppSettings
import text.ColorAndHostParser
import app.ui.binding.TextBinding
import article.content.ArticleContentParser
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import java.lang.ref.WeakReference
import web.content.Content
import web.content.TextContent

class TextContentHolder(
    view: View
) : BaseViewHolder(view) {

    companion object {
        val TAG = TextContentHolder::class.java.simpleName
    }

    private val binding = TextBinding.bind(itemView)
    /**
     * One parser per holder, reused on every bind.
     */
    private val linkifier = ArticleContentParser()

    override fun bindContent(content: Content) {
        val textContent = content as TextContent
        // An early return leaves the previously bound text and listeners in place.
        val fragment = ColorAndHostParser.sanitize(textContent.text.trim()) ?: return

        binding.tvText.setTextIsSelectable(AppSettings.instance().isTextSelectable())
        binding.tvText.text = fragment

        binding.tvText.text = linkifier.formatHtml(fragment, WeakReference(binding.tvText))

        binding.tvText.movementMethod = linkMovementMethod()
        binding.tvText.setOnLongClickListener { onTextLongClick(it) }
    }

    override fun releaseViews() {
        binding.tvText.clearTextSelection()
    }

    /**
     * Returns true, consuming the long click, only when the current selection is blank. Example: a
     * selection of spaces between words gives true, and selecting "word" gives false, so default
     * handling goes on. Any exception, such as one from bad selection indices, is logged to
     * Crashlytics and gives false.
     */
    private fun onTextLongClick(v: View): Boolean {
        val textView = binding.tvText
        return try {
            if (textView.hasSelection()) {
                val start = textView.selectionStart
                val end = textView.selectionEnd
                textView.text.subSequence(start, end).isBlank()
            } else {
                false
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, TAG, e)
            false
        }
    }
}
