/*
 * One class serves both video rows; the view type depends only on whether video is non-null.
 */
package web.content

import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.article.TopImagesItem
import dk.jp.android.entities.capi.article.Video

/**
 * A video: the article's own video with its top images as thumbnail (view type 6), or a video
 * embedded in the body with its thumbnail and caption (view type 17).
 */
class VideoContent(
    val videoUrl: String?,
    val thumbnailUrl: String?,
    val caption: String?,
    val video: Video? = null,
    val images: List<TopImagesItem>? = null,
) : Content {

    /**
     * Takes the URL from article.video; an article without a video passes a null video, so limit
     * becomes 17, not 6.
     */
    constructor(article: Article) : this(article.video?.iPhoneUrl, null, null, article.video, article.topImages)

    override val limit = if (video != null) 6 else 17
}
