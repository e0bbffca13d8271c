/*
 * Renders a list content block by inflating one row per item into a container, either numbering
 * each row or marking it with a bullet, and formatting each item's HTML into text. Bind removes
 * the previous rows first, so rebinding a recycled holder does not accumulate rows. Recycle walks
 * the rows to clear their text selection.
 */
package app.article.holders

import android.view.View
import androidx.core.view.children
import app.res.R
import app.actions.clearTextSelection
import app.article.appSettings
import app.ui.binding.ContainerBinding
import app.ui.binding.ListItemBinding
import article.content.ArticleContentParser
import web.content.Content
import web.content.ListContent
import java.lang.ref.WeakReference

class ListContentHolder(view: View) : BaseViewHolder(view) {

    private val container = ContainerBinding.bind(itemView)
    private val htmlParser = ArticleContentParser()

    override fun bind(content: Content) = with(container) {
        listContentLayout.removeAllViews()
        val content = content as ListContent
        val elements = content.items
        for (element in elements) {
            val view = View.inflate(itemView.context, R.layout.article_content_list_element, null)
            listContentLayout.addView(view)
            val binding = ListItemBinding.bind(view)
            if (content.isNumbered) {
                // Numbers are one-based from the item's position, so the third item reads "3.".
                binding.listItemIdentifier.text = "${elements.indexOf(element) + 1}."
            } else {
                binding.listItemIdentifier.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet, 0, 0, 0)
            }
            binding.listItem.apply {
                setTextIsSelectable(appSettings.textSelectable)
                // The parser is given the row's TextView only through a weak reference, so it does
                // not hold the view strongly.
                text = htmlParser.formatHtml(element.html(), WeakReference(binding.listItem))
                movementMethod = movementMethod()
            }
        }
    }

    override fun recycle() = with(container) {
        listContentLayout.children
            .forEach {
                // Catching per child lets the loop continue with the remaining rows when one child
                // fails to bind.
                try {
                    ListItemBinding.bind(it).listItem.clearTextSelection()
                } catch (e: Exception) {
                    // children that cannot be bound as list items are skipped
                }
            }
    }

}
