/*
 * Holds one audio clip's metadata as a serializable, parcelable record in which every field may be
 * null. It can be turned into a JPPolAudioPodcastEpisode, but only when the core fields are
 * present and the publish state reads as published; the clip's image is loaded as a bitmap along
 * the way. writeToParcel and CREATOR handle the fields in the same fixed order, and the duration
 * carries an int flag ahead of it to mark null.
 */
package dk.jp.common.entities.jppolAudio.clip

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import podcast.PodcastEpisodeSource
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

@Serializable
data class JPPolAudioClip(
    val clipId: String?,
    val description: String?,
    val durationSeconds: Double?,
    val imageUrl: String?,
    val programId: String?,
    val programSlug: String?,
    val programTitle: String?,
    val publishedUtc: String?,
    val publishState: String?,
    val title: String?,
    val audioUrl: String? = null,
) : PodcastEpisodeSource, Parcelable {

    /**
     * Parses [publishedUtc] as an ISO offset date-time; returns null when it is missing or cannot be parsed.
     */
    override fun getPublishedDate() : Date? {
        if (publishedUtc == null) return null
        // The formatter requires an offset or Z, e.g. "2020-01-01T10:00:00+01:00"; a plain local
        // time such as "2020-01-01T10:00:00" throws and so yields null.
        return try {
            Date
                .from(ZonedDateTime.parse(publishedUtc, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant())
        } catch (e: Exception) {
            null
        }
    }

    val isPublished: Boolean
        get() = publishState != null && publishState.equals("Published", true)

    override suspend fun toPodcastEpisode(context: Context, size: Int) : JPPolAudioPodcastEpisode?
            = coroutineScope {
        // Returning early here skips the bitmap load for clips that would be dropped anyway.
        // description, the published date and audioUrl are not required; a missing audioUrl
        // becomes an empty string.
        if (clipId == null || title == null || programId == null || imageUrl == null || durationSeconds == null || !isPublished) return@coroutineScope null

        // Load bitmap from url
        val bitmap = loadBitmap(
            context,
            imageUrl,
            size
        )

        return@coroutineScope JPPolAudioPodcastEpisode(
            clipId,
            title,
            description,
            getPublishedDate(),
            programId,
            imageUrl,
            bitmap,
            durationSeconds,
            audioUrl.orEmpty(),
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clipId)
        dest.writeString(description)
        // A Double? cannot be written as null, so a 0/1 flag goes first; every write here must
        // match the read order in createFromParcel.
        if (durationSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(durationSeconds)
        }
        dest.writeString(imageUrl)
        dest.writeString(programId)
        dest.writeString(programSlug)
        dest.writeString(programTitle)
        dest.writeString(publishedUtc)
        dest.writeString(publishState)
        dest.writeString(title)
        dest.writeString(audioUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JPPolAudioClip> = object : Parcelable.Creator<JPPolAudioClip> {
            override fun createFromParcel(parcel: Parcel): JPPolAudioClip {
                return JPPolAudioClip(
                    clipId = parcel.readString(),
                    description = parcel.readString(),
                    durationSeconds = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readDouble()
                    },
                    imageUrl = parcel.readString(),
                    programId = parcel.readString(),
                    programSlug = parcel.readString(),
                    programTitle = parcel.readString(),
                    publishedUtc = parcel.readString(),
                    publishState = parcel.readString(),
                    title = parcel.readString(),
                    audioUrl = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<JPPolAudioClip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
