/*
 * Holds one podcast episode and moves it between components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle fields in exactly the same order (int, string, string,
 * serializable date, int, string, string, parcelable bitmap, long). Any change to one needs the
 * matching change in the other. The companion acts as the CREATOR and also formats millisecond
 * positions for display.
 */
package dk.jp.android.features.mediaPlayer.podcast.entities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import app.res.R
import java.util.Date
import kotlin.math.floor
import kotlin.math.roundToInt

public class PodcastEpisode(
    val episodeId: Int,
    val title: String,
    val description: String?,
    val date: Date?,
    val showId: Int,
    val playbackUrl: String,
    val imageUrl: String,
    val image: Bitmap?,
    val duration: Long
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; title, playbackUrl and imageUrl become "" if the
     * parcel held null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and up use the typed overload; older versions read untyped and the as? Date
            // cast turns anything else into null.
            parcel.readSerializable(ClassLoader.getSystemClassLoader(), Date::class.java)
        } else {
            parcel.readSerializable()
        } as? Date,
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // As with the date, older versions cast the untyped result, so a non-Bitmap value
            // becomes null.
            parcel.readParcelable(Bitmap::class.java.classLoader, Bitmap::class.java)
        } else {
            parcel.readParcelable<Parcelable>(Bitmap::class.java.classLoader) as? Bitmap
        },
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(episodeId)
        writeString(title)
        writeString(description)
        writeSerializable(date)
        writeInt(showId)
        writeString(playbackUrl)
        writeString(imageUrl)
        // A recycled bitmap cannot be parcelled, so it is written as null and read back as a null
        // image.
        writeParcelable(if (image?.isRecycled == false) image else null, flags)
        writeLong(duration)
        // Makes the with block return Unit to match writeToParcel's signature.
        Unit
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PodcastEpisode) return false

        if (episodeId != other.episodeId) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (date != other.date) return false
        if (showId != other.showId) return false
        if (playbackUrl != other.playbackUrl) return false
        if (imageUrl != other.imageUrl) return false
        // Bitmap uses identity equality, so copies with identical pixels compare unequal.
        if (image != other.image) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Combines the same fields equals compares, each step multiplying by 31; null fields add 0,
     * which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = episodeId
        result = 31 * result + title.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + showId
        result = 31 * result + playbackUrl.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "PodcastEpisode(episodeId=$episodeId, title=$title, description=$description, date=$date, showId=$showId, playbackUrl=$playbackUrl, imageUrl=$imageUrl, image=$image, duration=$duration)"
    }

    public companion object CREATOR : Parcelable.Creator<PodcastEpisode> {
        override fun createFromParcel(parcel: Parcel): PodcastEpisode = PodcastEpisode(parcel)

        override fun newArray(size: Int): Array<PodcastEpisode?> = arrayOfNulls(size)

        // Formats a position in milliseconds as minutes and seconds
        @SuppressLint("StringFormatInvalid")
        fun formatDuration(context: Context, position: Long): String {
            // Negative positions show the "unknown" string instead of a negative time.
            if (position < 0) return context.getString(R.string.podcast_duration_unknown)

            // Whole seconds are truncated, never rounded up: 125999 ms gives 125.999, floor 125,
            // so minutes 2 and remainingSeconds 5.
            val seconds = floor(position / 1000.0).roundToInt()
            val minutes = seconds / 60
            val remainingSeconds = seconds - (minutes * 60)

            // If the resource's format specifiers do not fit two integers, format throws; the
            // exception is sent to Crashlytics and the unknown string is shown instead.
            return try {
                context.getString(R.string.podcast_duration_format).format(minutes, remainingSeconds)
            } catch (e: Exception){
                Firebase.crashlytics.recordException(e)
                context.getString(R.string.podcast_duration_unknown)
            }
        }
    }
}
