/*
 * Renders the fallback row for article content the app can't show natively. bindContent takes the
 * url only when the content is a UrlCacheKey, wraps the fixed notice in an anchor to that url,
 * formats it with ArticleContentParser and enables link taps. unbind clears any selection before
 * the holder is reused.
 */
package app.article.holders

import android.view.View
import app.actions.clearTextSelection
import app.article.AppSettings
import article.content.ArticleContentParser
import app.ui.binding.TextViewBinding
import java.lang.ref.WeakReference
import web.content.Content
import web.content.UrlCacheKey

class UnsupportedHolder(view: View) : BaseViewHolder(view) {

	private val binding = TextViewBinding.bind(itemView)
	/**
	 * One parser per holder, reused on every bind.
	 */
	private val linkifier = ArticleContentParser()

	override fun bindContent(content: Content) {
		// Content that is not a UrlCacheKey, or that has no url, leaves the view untouched.
		val urlContent = (content as? UrlCacheKey)
		val url = urlContent?.httpUrl
		url?.let {
			val text =
				"<a href=$it>Nogle af elementerne i denne artikel kan ikke vises her. Du kan i stedet åbne artiklen i din browser.</a>"
			binding.tvUnsupportedContentPlaceholder.apply {
				// Read on every bind, so a changed setting shows once the row is rebound.
				setTextIsSelectable(AppSettings.textSelectable)
				setText(text.trim())
				// The whole placeholder is one anchor to the url. The parser turns it into link
				// spans, and the link movement method below makes it tappable.
				setText(linkifier.formatHtml(text, WeakReference(binding.tvUnsupportedContentPlaceholder)))
				movementMethod = linkMovementMethod()
			}
		}
	}

	override fun unbind() {
		binding.tvUnsupportedContentPlaceholder.clearTextSelection()
	}

	private companion object {
		@Suppress("unused")
		private val TAG: String = UnsupportedHolder::class.java.simpleName
		private const val LINE_LIMIT = 8
	}
}
