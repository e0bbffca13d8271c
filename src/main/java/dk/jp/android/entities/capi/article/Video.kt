/*
 * Holds a video's duration and a map of URLs, which both Firestore and kotlinx read and write
 * under the key nativeIOSVersion.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@IgnoreExtraProperties
@Serializable
data class Video (
    var duration: String? = null,

    @SerialName("nativeIOSVersion")
    @get:PropertyName("nativeIOSVersion")
    @set:PropertyName("nativeIOSVersion")
    var urls: Map<String, String>? = null
) : java.io.Serializable {
    /**
     * Looks up the iphoneUrl key and gives null if the map or that key is missing.
     */
    val iPhoneUrl: String?
        get() = urls?.get("iphoneUrl")
}
