/*
 * Shows a single line of text for either a brand label or an alternative byline, since the adapter
 * sends both item types to this one layout.
 */
package app.byline

import android.view.View
import app.actions.clearTextSelection
import app.article.AppSettings
import app.ui.binding.BrandLabelBinding

internal class MaerkeViewHolder(view: View) : BylineViewHolder(view) {

    private val binding = BrandLabelBinding.bind(itemView)

    override fun clear() {
        binding.tvMaerke.clearTextSelection()
    }

    override fun bind2(content: FetchResult) {
        // Both branches show the text and apply the app's selectable setting; any other
        // FetchResult leaves the view untouched and does not fail.
        if (content is MaerkeContent) {
            binding.tvMaerke.visibility = View.VISIBLE
            binding.tvMaerke.text = content.maerke
            binding.tvMaerke.setTextIsSelectable(AppSettings.getInstance().textSelectable)
        } else if (content is AlternativeBylineContent) {
            binding.tvMaerke.visibility = View.VISIBLE
            binding.tvMaerke.text = content.alternativeByline
            binding.tvMaerke.setTextIsSelectable(AppSettings.getInstance().textSelectable)
        }
    }
}
