/*
 * Shows an article's byline as a list. Each bind picks one source from the content, turns it into
 * items for a fresh ContentAdapter, and hides the whole byline area when no source has anything to
 * show. A feature flag, read on each bind, decides whether authors become one combined item or one
 * item each, and whether the logo loads. unbind clears the view holders of the current adapter.
 */
package app.article.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.byline.AlternativeBylineContent
import app.byline.AuthorContent
import app.byline.AuthorsContent
import app.byline.ContentAdapter
import app.byline.FetchResult
import app.byline.MaerkeContent
import app.res.AuthFlags
import app.ui.binding.AuthorsBinding
import app.image.loadLogo
import web.content.BylineContent
import web.content.Content

class BylineHolder(view: View) : BaseViewHolder(view) {
    private val binding = AuthorsBinding.bind(itemView)

    override fun bindContent(content: Content) {
        with(content as BylineContent) {
            // Read on every bind, so a flag change applies the next time this holder is bound.
            val isAuthorsRefactoringEnabled = AuthFlags.defaultFlag20
            binding.bylineContainer.visibility = View.VISIBLE
            // A fresh layout manager and adapter on every bind drop whatever the previous content
            // left in the list.
            binding.authorsList.layoutManager = LinearLayoutManager(itemView.context)
            binding.authorsList.adapter = ContentAdapter()

            val items = mutableListOf<FetchResult>()
            // Made visible before the source is chosen; the empty path below hides it again.
            binding.authorsList.visibility = View.VISIBLE
            // Only the first present source is shown, in order: maerke, alternative byline, then
            // authors when at least one has a non-blank full name.
            val filled = when {
                maerke != null -> {
                    items.add(MaerkeContent(maerke!!))
                    true
                }

                alternativeByline != null -> {
                    items.add(AlternativeBylineContent(alternativeByline!!))
                    true
                }

                // Example: authors with one blank and one filled name pass this test. With the
                // flag off they give one AuthorsContent holding both; with it on they give two
                // AuthorContent items. Authors whose names are all blank or null fall through to
                // hiding.
                authors?.firstOrNull { !it.fullName.isNullOrBlank() } != null -> {
                    if (!isAuthorsRefactoringEnabled) {
                        items.add(AuthorsContent(authors!!))
                    } else {
                        // When the flag is on, every author is added, including those with blank
                        // names.
                        authors?.forEach {
                            items.add(AuthorContent(it))
                        }
                    }
                    true
                }

                else -> false
            }

            if (filled) {
                // The logo is loaded only on the old single-item path.
                if (!isAuthorsRefactoringEnabled) {
                    binding.imgCrossPublishedByline.loadLogo(logoUrl)
                }
                // A new adapter is set on every bind, so this cast always succeeds as shown.
                val adapter = binding.authorsList.adapter as? ContentAdapter

                if (adapter != null) {
                    adapter.setItems(items)
                    adapter.notifyDataSetChanged()
                    // Returning here skips the hiding below, so only a filled byline stays shown.
                    return
                }
            }

            // Reached when nothing was filled: the whole byline area is hidden.
            with(binding) {
                // maerkeView and bylineText are set only here, so a filled bind leaves them as an
                // earlier bind set them.
                maerkeView.visibility = View.GONE
                authorsList.visibility = View.GONE
                bylineText.visibility = View.GONE
                bylineContainer.visibility = View.GONE
            }
        }
    }

    override fun unbind() {
        val adapter = binding.authorsList.adapter as? ContentAdapter
        // Clears only the holders of the current adapter; its items stay until the next bind
        // replaces the adapter.
        adapter?.clearAllViewHolders()
    }
}
