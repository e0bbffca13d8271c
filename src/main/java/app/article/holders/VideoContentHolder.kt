/*
 * Shows a video block as a thumbnail with an optional caption, and on tap hands the video URL to
 * the hosting list activity for fullscreen playback. The thumbnail URL is sanitized before
 * loading; when there is none, a placeholder drawable is shown instead. Recycle clears the
 * caption's text selection.
 */
package app.article.holders

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import app.res.R
import app.actions.BooleanToIntConverter
import app.actions.clearTextSelection
import app.article.appSettings
import app.image.loadImage
import text.ColorAndHostParser
import app.ui.binding.VideoThumbItemBinding
import dk.jp.android.features.articleList.ArticleListActivity
import web.content.Content
import web.content.VideoContent

class VideoContentHolder(view: View) : BaseViewHolder(view) {

    private val binding = VideoThumbItemBinding.bind(itemView)

    override fun bind(content: Content) = with(binding) {
        // The cast throws for any other content type; after it, content is smart-cast to
        // VideoContent for the rest of the block.
        content as VideoContent
        val thumbnailUrl = content.thumbnailUrl
            ?.let(ColorAndHostParser::sanitize)
        if (thumbnailUrl != null) {
            imgThumb.loadImage(thumbnailUrl)
        } else {
            AppCompatResources.getDrawable(itemView.context, R.drawable.video_preview_empty)
                ?.let { imgThumb.setImageDrawable(it) }
        }
        itemView.setOnClickListener { openArticle(this@VideoContentHolder, content, it) }
        // The caption is hidden when it is null, empty or only whitespace.
        tvVideoCaption.visibility = BooleanToIntConverter.toVisibility(!content.caption.isNullOrBlank())
        tvVideoCaption.text = content.caption
        tvVideoCaption.setTextIsSelectable(appSettings.textSelectable)
    }

    override fun recycle() {
        binding.tvVideoCaption.clearTextSelection()
    }

    companion object {
        private val TAG = VideoContentHolder::class.java.simpleName

        private fun openArticle(holder: VideoContentHolder, content: VideoContent, v: View) {
            // A tap does nothing when there is no video URL or the holder has no activity; a
            // non-null activity of another type makes the cast throw.
            content.videoUrl?.let { (holder.activity as ArticleListActivity?)
                ?.openVideoFullscreen(it) }
        }
    }

}
