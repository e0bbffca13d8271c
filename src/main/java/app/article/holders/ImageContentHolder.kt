/*
 * Displays an image content block with an optional caption and opens the image in a fullscreen
 * fragment when tapped. Binding only records the item; the image load, the caption and the click
 * handler are applied in the window-attach callback, so attaching with no recorded image content
 * does nothing. Recycling clears any caption text selection.
 */
package app.article.holders

import android.graphics.drawable.PictureDrawable
import android.view.View
import app.actions.clearTextSelection
import app.article.appSettings
import app.image.loadImage
import text.ColorAndHostParser
import app.ui.binding.ImageCaptionBinding
import dk.jp.android.features.imageView.ImageViewFragment
import web.content.Content
import web.content.ImageContent

class ImageContentHolder(view: View) : BaseViewHolder(view),
    View.OnAttachStateChangeListener {

    private val binding = ImageCaptionBinding.bind(itemView)
    /**
     * Null until bind receives an ImageContent; binding any other Content type also leaves it
     * null.
     */
    private var content: ImageContent? = null

    override fun bind(content: Content) {
        this.content = content as? ImageContent
        // actual binding occurs when view is attached
    }

    override fun recycle() {
        binding.txtCaption.clearTextSelection()
    }

    override fun onViewAttachedToWindow(v: View) {
        with(binding) {
            val content = content ?: return
            img.loadImage(
                url = content.item.smallUrl
            )
            txtCaption.setTextIsSelectable(appSettings.textSelectable)
            // A parsed caption is shown; when the caption is missing or parsing yields null, the
            // lambda after the elvis operator is invoked immediately and hides the caption view.
            content.item.caption
                ?.let(ColorAndHostParser::parse)
                ?.let {
                    txtCaption.text = it
                    txtCaption.visibility = View.VISIBLE
                }
                ?: {
                    txtCaption.visibility = View.GONE
                }()
            itemView.setOnClickListener { openFullscreen(binding, this@ImageContentHolder, content, it) }
        }
    }

    override fun onViewDetachedFromWindow(v: View) = Unit

    companion object {
        private fun openFullscreen(binding: ImageCaptionBinding, holder: ImageContentHolder, content: ImageContent, v: View) {
            // While the image view holds a PictureDrawable, tapping does nothing; any other
            // drawable opens the fullscreen fragment.
            if (binding.img.drawable !is PictureDrawable) {
                holder.activity
                    ?.supportFragmentManager
                    ?.beginTransaction()
                    ?.add(ImageViewFragment.newInstance(content.item), "FULLSCREEN_DIALOG_FRAGMENT_TAG")
                    ?.commit()
            }
        }
    }

}
