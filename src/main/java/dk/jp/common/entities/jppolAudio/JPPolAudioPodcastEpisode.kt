/*
 * Represents one podcast episode, exposing its fields through the AbstractPodcastEpisode getters
 * and carrying them across Android Parcels. The duration arrives as a Double of seconds and is
 * reported in whole milliseconds. writeToParcel and PodcastEpisodeCreator must agree on field
 * order, because the creator rebuilds an episode by reading values back in the sequence they were
 * written.
 */
package dk.jp.common.entities.jppolAudio

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import java.util.Date
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class JPPolAudioPodcastEpisode(
    val episodeId: String,
    private val title: String,
    private val description: String?,
    private val date: Date?,
    private val showId: String,
    private val imageUrl: String,
    private val image: Bitmap?,
    private val duration: Double,
    private val audioUrl: String = "",
) : AbstractPodcastEpisode(), Parcelable {

    // The raw duration is given in seconds
    private val playbackDuration: Duration = duration.toDuration(DurationUnit.SECONDS)

    /**
     * The value is converted through kotlin.time.Duration and truncated, so 90.5 seconds gives
     * 90500 and 0.0004 seconds gives 0.
     */
    override fun getDuration() = playbackDuration.inWholeMilliseconds

    override fun getPublishedDate() = date

    override fun getId() = episodeId

    override fun getTitle() = title

    override fun getImageUrl() = imageUrl

    /** The clip's audio file, as its clip document gives it (empty when it gives none). */
    override fun getAudioUrl() = audioUrl

    /**
     * A null description is returned as an empty string.
     */
    override fun getDescription() = description.orEmpty()

    override fun describeContents() = 0

    /**
     * Compares the same eight fields that toString and hashCode use. audioUrl takes no part, so
     * episodes that differ only in it are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is JPPolAudioPodcastEpisode) {
            return false
        }

        if (episodeId != other.episodeId) return false
        if (title != other.title) return false
        if (this.description != other.description) return false
        if (date != other.date) return false
        if (showId != other.showId) return false
        if (imageUrl != other.imageUrl) return false
        if (image != other.image) return false
        // compareTo treats NaN as equal to itself and 0.0 as unequal to -0.0, which keeps equals
        // consistent with Double.hashCode.
        return duration.compareTo(other.duration) == 0
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, and each null field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = episodeId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + showId.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "JPPolAudioPodcastEpisode(episodeId=$episodeId, title=$title, description=$description, date=$date, showId=$showId, imageUrl=$imageUrl, image=$image, duration=$duration)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(episodeId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeSerializable(date)
        dest.writeString(showId)
        dest.writeString(imageUrl)
        dest.writeParcelable(image, flags)
        dest.writeDouble(duration)
        dest.writeString(audioUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JPPolAudioPodcastEpisode> = PodcastEpisodeCreator()
    }

    class PodcastEpisodeCreator : Parcelable.Creator<JPPolAudioPodcastEpisode> {
        /**
         * Reads values in the exact order writeToParcel wrote them. Fields asserted with !! throw
         * if the parcel holds null there, while a missing audio URL becomes empty.
         */
        override fun createFromParcel(parcel: Parcel): JPPolAudioPodcastEpisode = JPPolAudioPodcastEpisode(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readSerializable() as Date?,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(JPPolAudioPodcastEpisode::class.java.classLoader),
            parcel.readDouble(),
            parcel.readString().orEmpty(),
        )

        override fun newArray(size: Int): Array<JPPolAudioPodcastEpisode?> = arrayOfNulls(size)
    }
}
