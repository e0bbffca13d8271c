/*
 * Joins the trimmed full names of several authors into one byline. AuthFlags.MULTILINE_BYLINE
 * picks the layout: comma-separated after a localized prefix, or one name per line with no prefix.
 * The joined string goes through ColorAndHostParser, and the text view is filled and made visible
 * only when that parse gives a non-null result.
 */
package app.byline

import android.view.View
import app.actions.clearTextSelection
import app.article.AppSettings
import app.res.AuthFlags
import app.res.R
import text.ColorAndHostParser
import app.ui.binding.BylineBinding
import dk.jp.android.entities.capi.article.publishData.Author

internal class BylineSimpleViewHolder(view: View) : BylineViewHolder(view) {

    private val binding = BylineBinding.bind(itemView)

    override fun bind2(content: FetchResult) {
        val authorContent = content as AuthorsContent
        val multilineByline = AuthFlags.MULTILINE_BYLINE
        // The prefix ends with a space so the first name does not run into it, for example "By" +
        // " " + "A, B".
        val prefix = if (!multilineByline) itemView.context.getString(R.string.byline_prefix) + " " else ""
        val separator = if (!multilineByline) ", " else "\n"

        // Two authors give "prefix A, B" on one line or "A\nB" when multiline; an author with a null
        // name is left out.
        val formattedByline = authorContent.authors.asSequence()
            .mapNotNull(BylineSimpleViewHolder::formatFullName)
            .joinToString(
                separator = separator,
                prefix = prefix
            )

        val byline = ColorAndHostParser.parse(formattedByline)
        // When parsing yields null, nothing on the view is changed: its visibility, text and
        // selectable state stay as they were.
        if (byline != null) {
            binding.tvBylineSimple.visibility = View.VISIBLE
            binding.tvBylineSimple.text = byline
            binding.tvBylineSimple.setTextIsSelectable(AppSettings.getInstance().textSelectable)
        }
    }

    override fun clear() {
        binding.tvBylineSimple.clearTextSelection()
    }

    companion object {
        /**
         * A null name gives null, so the caller's mapNotNull drops that author. A blank name is
         * trimmed to an empty string and stays in the join.
         */
        internal fun formatFullName(authorContent: Author): String? {
            return authorContent.fullName?.trim()
        }
    }
}
