/*
 * Serializable wrapper holding one integer rating that may be null.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

@Serializable
data class Review(
    val rating: Int?
)
