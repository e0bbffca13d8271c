/*
 * Serializable holder of two optional strings plus an optional integer aspect width and height.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

@Serializable
data class NativeAppUrls(
    val small: String?,
    val thumb: String?,
    val aspectWidth: Int?,
    val aspectHeight: Int?
)
