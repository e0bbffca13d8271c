/*
 * Describes one node of a nested menu tree that can be serialized, mapped from Firestore and
 * passed between Android components as a Parcel. When an item is built, the init block passes the
 * audio podcast origin down to its children. getDisplayTitle prefers a localized string resource
 * and falls back to the raw title. writeToParcel and CREATOR must keep the same field order.
 */
package dk.jp.android.entities.capi.menu

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.features.articleList.ArticleListViewModel
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastOrigin
import dk.jp.common.JPLog
import kotlinx.serialization.Serializable
import text.ColorAndHostParser

@Serializable
@IgnoreExtraProperties
data class SectionsItem(
    var children: List<SectionsItem>? = null,
    var type: String? = "",
    var title: String? = "",
    var url: String? = "",
    var titleStringResource: Int? = null,
    var podcastOrigin: PodcastOrigin? = null,
    val webviewUrl: String? = null,
) : Parcelable {

    // Menu items of the audio podcast type hand their podcast origin down to their children.
    init {
        // Only direct children are updated, because each child's own init already ran when it was
        // built. If the type is not audio, any podcastOrigin passed in is kept as it is.
        val podcastOrigin =
            if (type == PODCAST_JPPOL_AUDIO_MENU_ITEM_TYPE) PodcastOrigin.JPPOL_AUDIO else null
        if (podcastOrigin != null) {
            this.podcastOrigin = podcastOrigin
            children?.forEach { item ->
                item.podcastOrigin = podcastOrigin
            }
        }
    }

    /**
     * The fallback applies only when url is null. The default "" is returned unchanged.
     */
    val urlWithFallback: String
        get() = url ?: ArticleListViewModel.getFrontPageKey()

    fun getDisplayTitle(context: Context?): String? {
        titleStringResource?.let { titleStringResourceId ->
            val overrideTitle = try {
                // A null context gives no override, and the title is used instead.
                context?.getString(titleStringResourceId)
            } catch (e: Exception) {
                JPLog.logException(
                    Firebase.crashlytics,
                    "SectionsItem",
                    e,
                    "Failed to get string resource with id: $titleStringResourceId, title: $title, url: $url"
                )
                // A failed lookup is logged and then falls through to the plain title, so the
                // caller never sees the exception.
                null
            }

            if (overrideTitle != null) {
                val parsedOverrideTitle = ColorAndHostParser.cleanTitle(overrideTitle)
                // If cleaning turns the resource text into null, the raw title is used instead.
                if (parsedOverrideTitle != null) {
                    return parsedOverrideTitle
                }
            }
        }
        return title?.let { ColorAndHostParser.cleanTitle(it) }
    }

    override fun toString() = title?.uppercase() ?: "n/a"

    // Parcelable by hand (what @Parcelize would generate; the build has no parcelize plugin).
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel field for field. writeValue
     * keeps a null resource id, and the enum is stored by name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(children)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeValue(titleStringResource)
        dest.writeString(podcastOrigin?.name)
        dest.writeString(webviewUrl)
    }

    companion object CREATOR : Parcelable.Creator<SectionsItem> {
        /**
         * This goes through the constructor, so init runs again. An audio item re-applies its
         * origin to the children it reads back. valueOf throws if the stored name is no longer an
         * enum constant.
         */
        override fun createFromParcel(source: Parcel): SectionsItem = SectionsItem(
            children = source.createTypedArrayList(CREATOR),
            type = source.readString(),
            title = source.readString(),
            url = source.readString(),
            titleStringResource = source.readValue(Int::class.java.classLoader) as Int?,
            podcastOrigin = source.readString()?.let { PodcastOrigin.valueOf(it) },
            webviewUrl = source.readString(),
        )

        override fun newArray(size: Int): Array<SectionsItem?> = arrayOfNulls(size)
    }
}
