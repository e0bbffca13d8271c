/*
 * Serializable pair of label text and URL, either of which may be null.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

@Serializable
data class LighthouseLabel(
    val label: String?,
    val url: String?
)
