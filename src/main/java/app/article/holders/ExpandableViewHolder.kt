/*
 * Binds a factbox item: its type label, title and nested content list, which is clipped to two
 * text lines under a gradient when the content marks the box collapsed. The clipped flag is the
 * shared state. resetExpansion pushes it onto the views, while the button, collapse and
 * setExpanded change it. The button only ever opens the box.
 */
package app.article.holders

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions.clearTextSelection
import app.article.AppSettings
import app.article.ArticleContentAdapter
import app.res.DimenResources
import app.res.DrawableResources
import app.res.StringResources
import app.ui.binding.FactboxBinding
import kotlin.math.ceil
import kotlin.math.roundToInt
import web.content.Content
import web.content.FactboxContent

class ExpandableViewHolder(view: View) : BaseViewHolder(view) {

	private val binding = FactboxBinding.bind(itemView)
	private val resources = itemView.context.resources
	private val gradientForeground = ContextCompat.getDrawable(itemView.context, DrawableResources.gradient)
	/**
	 * Two article line heights, rounded up; for example, a 22.4px line gives 44.8, then 45px.
	 */
	private val collapsedHeight = ceil(resources.getDimension(DimenResources.lineheight_article_text) * 2)
		.roundToInt()

	private val factboxButton
		get() = binding.btnFactbox
	private val contentList
		get() = binding.rvFactboxCollapsibleContent
	private val foregroundGradient
		get() = binding.foregroundGradient
	/**
	 * True means the list is cut to collapsedHeight with the gradient and button shown.
	 */
	var clipped = true

	override fun bindContent(content: Content) {
		(content as? FactboxContent)?.let {
			// A box the article gives as collapsed is clipped; any other is shown in full.
			clipped = it.isCollapsed == true
		}
		// Runs after clipped is set so the views match the new item. Content that is not a
		// FactboxContent keeps the previous item's flag.
		resetExpansion()

		(content as? FactboxContent)?.let {

			binding.rvFactboxCollapsibleContent.apply {
				// A fresh adapter on each bind, so nested holders from an earlier item are not
				// reused.
				layoutManager = LinearLayoutManager(itemView.context)
				adapter = ArticleContentAdapter()
			}

			binding.tvFactboxType.apply {
				setTextIsSelectable(AppSettings.textSelectable)
				if (it.type.isNullOrBlank()) {
					visibility = View.GONE
				} else {
					text = it.type
					visibility = View.VISIBLE
				}
			}
			binding.tvFactboxTitle.apply {
				setTextIsSelectable(AppSettings.textSelectable)
				text = if (it.title.isNullOrBlank()) {
					itemView.context.getString(StringResources.factbox_header_fallback)
				} else {
					it.title
				}
			}
			(binding.rvFactboxCollapsibleContent.adapter as? ArticleContentAdapter)?.updateContent(
				itemView.context,
				it.contents
			)
		}
		binding.btnFactbox.setOnClickListener(::onToggleClicked)
	}

	override fun unbind() {
		binding.tvFactboxTitle.clearTextSelection()
		val adapter = (binding.rvFactboxCollapsibleContent.adapter as? ArticleContentAdapter)
		// Stops the nested holders so they do not keep running once this row is recycled.
		adapter?.stopHolders()
	}

	private fun onToggleClicked(v: View) {
		// Once open, the click does nothing, since clipped is false.
		if (clipped) {
			collapse()
		}
	}

	/**
	 * Shows the full content, drops the gradient and hides the button.
	 */
	fun collapse() {
		factboxButton.visibility = View.GONE
		setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
		foregroundGradient.foreground = null
		clipped = false
	}

	private fun setContentHeight(height: Int) {
		contentList.layoutParams = contentList.layoutParams?.apply {
			this.height = height
		}
	}

	fun isExpanded(): Boolean = !clipped

	/**
	 * Changes only the flag; call resetExpansion to update the views.
	 */
	fun setExpanded(expanded: Boolean) {
		clipped = !expanded
	}

	/** Applies the clip state to the views: gradient, height and the toggle button. */
	fun resetExpansion() {
		foregroundGradient.foreground = if (clipped) gradientForeground else null
		setContentHeight(if (clipped) collapsedHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
		setFooterVisible(clipped)
	}

	fun setFooterVisible(visible: Boolean) {
		factboxButton.visibility = if (visible) View.VISIBLE else View.GONE
	}

	fun hideButtonIfCollapsed() {
		if (!clipped) {
			factboxButton.visibility = View.GONE
		}
	}
}
