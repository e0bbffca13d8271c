/*
 * Declares the read-only properties a podcast episode must supply; subclasses must also implement
 * Parcelable writing and reading themselves.
 */
package dk.jp.common.entities.podcast

import android.os.Parcelable

import java.util.Date

abstract class AbstractPodcastEpisode : Parcelable {
    abstract fun getId() : String
    abstract fun getTitle() : String
    abstract fun getAudioUrl() : String
    abstract fun getImageUrl() : String
    abstract fun getPublishedDate() : Date?
    abstract fun getDuration() : Long
    abstract fun getDescription() : String
}
