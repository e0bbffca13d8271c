/*
 * Shows a video thumbnail with an optional caption and opens the video full screen when the
 * thumbnail's parent is tapped. bindContent requires a VideoContent, takes its video's iPhoneUrl
 * and picks the primary usable image or else the first. Without an image it shows a placeholder
 * drawable and hides the caption. releaseViews clears any caption selection.
 */
package app.article.holders

import android.view.View
import android.view.ViewGroup
import app.actions.clearTextSelection
import app.article.AppSettings
import app.image.loadImage
import app.res.DrawableResources
import app.ui.binding.VideoThumbItemBinding
import web.content.usableImages
import dk.jp.android.entities.capi.article.TopImagesItem
import androidx.appcompat.content.res.AppCompatResources
import web.content.Content
import web.content.VideoContent

class VideoHolder(
    view: View
) : BaseViewHolder(view) {

    private val binding = VideoThumbItemBinding.bind(itemView)

    override fun bindContent(content: Content) {
        val videoContent = content as VideoContent
        // When this is null, the thumbnail is still shown but a tap does nothing.
        val videoUrl = videoContent.video?.iPhoneUrl
        val imageItem: TopImagesItem? = videoContent.images
            ?.usableImages()
            ?.let {
                // The same rule as for article images: the primary item first, else the first
                // usable one, else null.
                it.firstOrNull { item -> item.primary } ?: it.firstOrNull()
            }

        when {
            imageItem != null -> {
                binding.imgThumb.loadImage(imageItem.small?.url)
                val caption = imageItem.imageCaption
                // A blank caption is hidden, although its text is still set below.
                binding.tvVideoCaption.visibility = if (!caption.isNullOrBlank()) View.VISIBLE else View.GONE
                binding.tvVideoCaption.text = caption
                binding.tvVideoCaption.setTextIsSelectable(AppSettings.instance().isTextSelectable())
            }
            else -> {
                AppCompatResources
                    .getDrawable(itemView.context, DrawableResources.video_preview_empty)
                    ?.let { binding.imgThumb.setImageDrawable(it) }
                binding.tvVideoCaption.visibility = View.GONE
                // Clearing the text keeps a reused holder from keeping an earlier caption.
                binding.tvVideoCaption.text = null
            }
        }

        (binding.imgThumb.parent as? ViewGroup)?.setOnClickListener {
            // Also does nothing when no ArticleListActivity is found; the listener is set only if
            // the thumbnail's parent is a ViewGroup.
            videoUrl
                ?.let { url -> articleListActivity()?.openVideoFullscreen(url) }
        }
    }

    override fun releaseViews() {
        binding.tvVideoCaption.clearTextSelection()
    }
}
