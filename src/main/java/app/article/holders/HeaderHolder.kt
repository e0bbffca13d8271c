/*
 * Fills an article header with the publication info, teaser and title from PublicationInfoContent,
 * and hides the info line and the teaser when they are empty. Selectability is read from
 * AppSettings on each bind, so a paywall change applies the next time the holder is bound. unbind
 * clears any selection so that it does not carry over to the next content.
 */
package app.article.holders

import android.text.SpannedString
import android.view.View
import androidx.core.text.HtmlCompat
import app.actions.buildPublicationInfo
import app.actions.clearTextSelection
import app.actions.toVisibility
import app.actions.trimSpanned
import app.article.AppSettings
import app.ui.binding.PublicationInfoBinding
import web.content.Content
import web.content.PublicationInfoContent

class HeaderHolder(view: View) : BaseViewHolder(view) {

	private val binding = PublicationInfoBinding.bind(itemView)

	override fun bindContent(content: Content) {
		// Unchecked cast: any other content type throws ClassCastException.
		val info = (content as PublicationInfoContent)
		//Populate PublicationInfo
		binding.publicationInformation.apply {
			// buildPublicationInfo combines the date, the update message and the locked flag, and
			// may return null.
			text = buildPublicationInfo(info.publicationDate, info.updateMessage, info.locked)
			// The line is hidden when the built info is null or blank.
			visibility = (!text.isNullOrBlank()).toVisibility()
		}
		//Populate Teaser
		binding.tvTeaser.apply {
			// The teaser is parsed as HTML and trimmed. One that is empty after trimming counts as
			// absent.
			val teaser = info.teaser
				?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
				?.trimSpanned()
				?.takeIf { it.isNotEmpty() }
			// Trimming happens before the empty check, so teaser HTML that holds only whitespace
			// is hidden.
			if (teaser != null) {
				visibility = View.VISIBLE
				text = teaser
			} else {
				visibility = View.GONE
				// Cleared so a recycled view does not keep a previous teaser.
				text = ""
			}
		}
		//Populate Title
		binding.tvTitle.apply {
			// The title is set as plain text, and a null title clears it.
			text = info.title?.let { SpannedString.valueOf(it) }

		}

		binding.publicationInformation.setTextIsSelectable(AppSettings.textSelectable)
		binding.tvTeaser.setTextIsSelectable(AppSettings.textSelectable)
		binding.tvTitle.setTextIsSelectable(AppSettings.textSelectable)
	}

	override fun unbind() {
		binding.publicationInformation.clearTextSelection()
		binding.tvTeaser.clearTextSelection()
		binding.tvTitle.clearTextSelection()
	}
}
