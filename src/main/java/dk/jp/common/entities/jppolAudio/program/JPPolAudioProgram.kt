/*
 * Describes a serializable audio program with its metadata and an optional list of clips;
 * programSlug is the only field that cannot be null.
 */
package dk.jp.common.entities.jppolAudio.program

import dk.jp.common.entities.jppolAudio.clip.JPPolAudioClip
import kotlinx.serialization.Serializable

@Serializable
data class JPPolAudioProgram(
    val accessRequirement: String?,
    val clips: List<JPPolAudioClip>?,
    val description: String?,
    val descriptionHtml: String?,
    val episodeCount: Int?,
    val imageUrl: String?,
    val isRetired: Boolean?,
    val language: String?,
    val lastEpisodeId: String?,
    val lastEpisodePublishedAt: String?,
    val programId: String?,
    val programSlug: String,
    val programType: String?,
    val seasonCount: Int?,
    val subtitle: String?,
    val title: String?,
) {
    /**
     * Recomputed on each read with no backing field, keeping only clips whose isPublished is true;
     * a null clips list yields an empty list.
     */
    val availableClips: List<JPPolAudioClip>
        get() = clips?.filter { it.isPublished } ?: emptyList()

    companion object
}
