package web.content

import okhttp3.HttpUrl

/**
 * Keys a cached entry by its full HTTP URL; shown as the unsupported-content placeholder (view type 16).
 */
class UrlCacheKey(val httpUrl: HttpUrl) : Content {
    override val limit = 16
}
