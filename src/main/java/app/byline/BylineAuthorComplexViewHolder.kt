/*
 * Shows one author's trimmed full name and title in two text views. Each view is hidden when its
 * value is null or blank. A visible view follows the app's text-selection setting, and clear drops
 * any selection left on either view.
 */
package app.byline

import android.view.View
import app.actions.clearTextSelection
import app.article.AppSettings
import app.ui.binding.AuthorInfoBinding

internal class BylineAuthorComplexViewHolder(view: View) : BylineViewHolder(view) {

    private val binding: AuthorInfoBinding = AuthorInfoBinding.bind(itemView)

    override fun clear() = with(binding) {
        tvAuthorFullname.clearTextSelection()
        tvAuthorTitle.clearTextSelection()
    }

    override fun bind2(content: FetchResult) = with(binding) {
        // The cast holds because the adapter creates this holder only for view type 1, which
        // AuthorContent reports; any other FetchResult throws ClassCastException.
        val authorContent = content as AuthorContent

        val fullName = authorContent.author.fullName?.trim()
        if (fullName.isNullOrBlank()) {
            tvAuthorFullname.visibility = View.GONE
        } else {
            tvAuthorFullname.visibility = View.VISIBLE
            tvAuthorFullname.setTextIsSelectable(AppSettings.getInstance().textSelectable)
        }
        // The text is set even when the view is hidden, so a recycled view never keeps the
        // previous author's name; a null name simply clears it.
        tvAuthorFullname.text = fullName

        val title = authorContent.author.title?.trim()
        if (title.isNullOrBlank()) {
            tvAuthorTitle.visibility = View.GONE
        } else {
            tvAuthorTitle.visibility = View.VISIBLE
            tvAuthorTitle.setTextIsSelectable(AppSettings.getInstance().textSelectable)
        }
        tvAuthorTitle.text = title

    }
}
