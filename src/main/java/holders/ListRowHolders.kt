/*
 * Row holders for article lists: section and zone headers, spacer rows and job ad rows, each
 * filled by its own bind method.
 */
package holders

import android.view.View
import android.widget.TextView
import app.actions.openUriIfOnline
import app.article.holders.BaseViewHolder
import app.image.loadImage
import app.res.ViewIds
import app.ui.binding.JobItemBinding
import dk.jp.android.entities.jobAds.JobAd
import listitems.BlockHeader
import listitems.BlockHeaderExtraSpace

/** The holder type every article list row has (ArticleListAdapterImpl). */
typealias ArticleViewHolder = BaseViewHolder

/** A header row of a section block: shows the header's title. */
open class SectionHeaderViewHolder(view: View) : BaseViewHolder(view) {
    fun bindBlockHeader(header: BlockHeader) {
        // A layout without tv_header_text binds nothing, and a null title leaves the text empty.
        itemView.findViewById<TextView>(ViewIds.tv_header_text)?.text = header.title
    }
}

/** The header row of a FRAPI zone. */
class BlockHeaderViewHolder(view: View) : SectionHeaderViewHolder(view)

/** The date header row of the latest news list. */
class LatestNewsHeaderViewHolder(view: View) : SectionHeaderViewHolder(view)

/** The spacer row between an article and the next block; its layout is all it shows. */
class ExtraSpaceViewHolder(view: View) : BaseViewHolder(view) {
    fun bindExtraSpace(space: BlockHeaderExtraSpace) {}
}

/** A job ad row: its title and image; a tap opens the ad's page. */
class JobAdViewHolder(view: View) : BaseViewHolder(view) {
    fun bindJobAd(jobAd: JobAd) {
        // Wraps the row's existing views; nothing is inflated.
        val binding = JobItemBinding.bind(itemView)
        binding.titleText.text = jobAd.title
        binding.jobImage.loadImage(jobAd.imageUrl)
        // Set again on every bind, so a recycled row opens the ad it now shows.
        itemView.setOnClickListener { it.context.openUriIfOnline(jobAd.url) }
    }
}
