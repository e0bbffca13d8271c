package web.content

import okhttp3.HttpUrl

/**
 * Keys a cached entry by its full HTTP URL and spans 16 grid columns.
 */
class UrlCacheKey(val httpUrl: HttpUrl) : Content {
    override val span = 16
}
