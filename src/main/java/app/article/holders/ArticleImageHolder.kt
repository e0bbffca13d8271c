/*
 * Shows one article image with an optional caption and opens it full screen when the row is
 * tapped. bindContent only records the content, and all view work happens in bindImage, which runs
 * when the view is attached to a window. bindImage picks the primary usable image (or else the
 * first one) and builds an ImageItem from it. It then sanitizes the caption and the chosen URL,
 * loads the image and hides the whole row when no URL is left. releaseViews clears any caption
 * text selection.
 */
package app.article.holders

import android.view.View
import app.actions.clearTextSelection
import app.actions.toVisibility
import app.article.AppSettings
import app.image.loadImage
import app.res.BoolResources
import text.ColorAndHostParser
import app.ui.binding.ImageCaptionBinding2
import web.content.usableImages
import dk.jp.android.features.imageView.ImageItem
import dk.jp.android.features.imageView.ImageViewFragment
import web.content.Content
import web.content.ImageContent

class ArticleImageHolder(
    view: View
) : BaseViewHolder(view), View.OnAttachStateChangeListener {

    companion object {
        /**
         * Tag under which the full-screen ImageViewFragment is added to the fragment manager.
         */
        private const val FULLSCREEN_DIALOG_FRAGMENT_TAG = "FULLSCREEN_DIALOG_FRAGMENT_TAG"
    }

    private val binding = ImageCaptionBinding2.bind(itemView)
    /**
     * Set by bindContent and read by bindImage; while it is null, bindImage returns at once and
     * leaves the views as they were.
     */
    private var imageContent: ImageContent? = null

    private fun bindImage() {
        val image = imageContent ?: return
        binding.tvImageCaption.setTextIsSelectable(AppSettings.instance().isTextSelectable())

        // Example: for usable images [A, B(primary)] B is chosen, for [A, B] with no primary A is
        // chosen, and an empty list or null images gives a null imageItem.
        val imageItem: ImageItem? = image.images
            ?.usableImages()
            ?.let {
                val primaryItem = it.firstOrNull { item -> item.primary } ?: it.firstOrNull()
                primaryItem
                    ?.let { item ->
                        ImageItem(
                            item.small?.url,
                            item.big?.url,
                            item.imageCaption
                        )
                    }
            }

        val caption = imageItem
            ?.caption
            ?.let { ColorAndHostParser.sanitize(it) }
        binding.tvImageCaption.text = caption
        // The caption is hidden both when it is missing and when sanitize returns null.
        binding.tvImageCaption.visibility = (caption != null).toVisibility()

        // The boolean resource picks the rendition, so a missing URL for that rendition hides the
        // row even if the other rendition exists.
        val preferredUrl = if (itemView.resources.getBoolean(BoolResources.useBigImageInArticleView)) {
            imageItem?.bigUrl
        } else {
            imageItem?.smallUrl
        }
        val url = preferredUrl?.let { ColorAndHostParser.sanitize(it) }

        // Hides the entire row, not just the image; loadImage is still called with the null URL.
        itemView.visibility = (url != null).toVisibility()
        binding.img.loadImage(url)

        if (imageItem != null) {
            // The fragment gets the whole ImageItem with both URLs and the caption; if no activity
            // is found, the tap does nothing.
            itemView.setOnClickListener {
                articleListActivity()
                    ?.supportFragmentManager
                    ?.beginTransaction()
                    ?.add(
                        ImageViewFragment.newInstance(imageItem),
                        FULLSCREEN_DIALOG_FRAGMENT_TAG
                    )
                    ?.commit()
            }
        }
    }

    override fun bindContent(content: Content) {
        // Safe cast, so any other content type leaves imageContent null.
        imageContent = content as? ImageContent
    }

    override fun releaseViews() {
        binding.tvImageCaption.clearTextSelection()
    }

    override fun onViewAttachedToWindow(v: View) {
        // Binding is deferred to attach time, so it uses whatever content bindContent stored last.
        bindImage()
    }

    override fun onViewDetachedFromWindow(v: View) {
        /* no-op */
    }
}
