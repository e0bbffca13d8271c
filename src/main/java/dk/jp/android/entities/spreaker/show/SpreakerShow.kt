/*
 * Top-level wrapper for a decoded show, plus a helper that builds its request URL.
 */
package dk.jp.android.entities.spreaker.show

import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

@Serializable
data class SpreakerShow(
  var response: Response = Response()
) {
  companion object Utils {
    /**
     * The id becomes the final path segment; toHttpUrl throws IllegalArgumentException if the
     * result isn't a valid URL.
     */
    fun getHttpUrlFromId(id: String): HttpUrl = "https://api.spreaker.com/v2/shows/$id".toHttpUrl()
  }
}
