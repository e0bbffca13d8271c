/*
 * Holds a show's metadata decoded with kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package dk.jp.android.entities.spreaker.episode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a JSON object missing any of these keys
 * still decodes, leaving that property null.
 */
@Serializable
data class Show(
    @SerialName("author_id")
    var authorId: Int? = null,
    var explicit: Boolean? = null,
    @SerialName("image_original_url")
    var imageOriginalUrl: String? = null,
    @SerialName("image_url")
    var imageUrl: String? = null,
    @SerialName("last_episode_at")
    var lastEpisodeAt: String? = null,
    @SerialName("show_id")
    var showId: Int? = null,
    @SerialName("site_url")
    var siteUrl: String? = null,
    var title: String? = null
)
