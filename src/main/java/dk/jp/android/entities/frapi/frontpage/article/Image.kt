/*
 * Serializable image record of caption, file name, URL prefix and app URLs, each nullable.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

@Serializable
data class Image(
    val caption: String?,
    val fileName: String?,
    val urlPrefix: String?,
    val nativeAppUrls: NativeAppUrls?
)
