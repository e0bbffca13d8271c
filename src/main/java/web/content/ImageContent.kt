/*
 * One class covers single body images and the top-image gallery. The companion factories choose
 * between them by whether they pass a list of images.
 */
package web.content

import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.article.InlineImageItem
import dk.jp.android.entities.capi.article.TopImagesItem
import dk.jp.android.features.imageView.ImageItem

/**
 * An image block: one image from the body (an inline image or a plain url, view type 9), or the
 * article's top images (view type 13).
 */
class ImageContent(val item: ImageItem, val images: List<TopImagesItem>? = null) : Content {

    /**
     * Decided at construction: fromTopImages always passes a list (orEmpty), so even an article
     * with no top images gets type 13.
     */
    override val limit = if (images != null) 13 else 9

    companion object {
        fun fromInlineImage(image: InlineImageItem?) =
            ImageContent(ImageItem(image?.small?.url, image?.big?.url, image?.imageCaption))

        /**
         * The same URL serves as both the small and the big image, with no caption.
         */
        fun fromUrl(url: String?) = ImageContent(ImageItem(url, url, null))

        fun fromTopImages(article: Article) = ImageContent(ImageItem(null, null, null), article.topImages.orEmpty())
    }
}
