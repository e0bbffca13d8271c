/*
 * Shows a quoted text with its source. One parser, kept for the holder's life, turns the text into
 * linked HTML. Links get a new movement method on each bind, and both views follow the selection
 * flag in AppSettings, read on each bind.
 */
package app.article.holders

import android.view.View
import app.actions.clearTextSelection
import app.article.AppSettings
import app.ui.binding.SourceTextBinding
import article.content.ArticleContentParser
import java.lang.ref.WeakReference
import web.content.Content
import web.content.SourceTextContent

class QuoteHolder(view: View) : BaseViewHolder(view) {
    private val binding = SourceTextBinding.bind(itemView)
    /**
     * Created with the holder and reused across binds.
     */
    private val linkifier = ArticleContentParser()

    override fun bindContent(content: Content) {
        val b = binding
        with(content as SourceTextContent) {
            val sourceText = text
            with(b.text) {
                // The parser gets only a weak reference to the TextView, so it does not keep the
                // view alive after recycling.
                val weakReference = WeakReference(b.text)
                // A null text clears the view rather than keeping the previous quote.
                text = sourceText?.let { linkifier.formatHtml(it, weakReference) }
                // A fresh movement method per bind routes link taps through handleUri.
                movementMethod = createLinkMovementMethod()
                setTextIsSelectable(AppSettings.instance.isTextSelectionEnabled())
            }
            with(b.source) {
                // The source is set as plain text; a null source clears the view.
                text = source
                setTextIsSelectable(AppSettings.instance.isTextSelectionEnabled())
            }
        }
    }

    /**
     * A selection left on a recycled holder would otherwise show on the next bound content.
     */
    override fun unbind() {
        // clear any selection left on the selectable texts
        with(binding) {
            text.clearTextSelection()
            source.clearTextSelection()
        }
    }
}
