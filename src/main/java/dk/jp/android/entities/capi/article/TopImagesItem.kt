/*
 * Holds one article top image as big, small and thumb variants, with caption, id and a primary
 * flag.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.capi.article.image.Image
import kotlinx.serialization.Serializable

/**
 * Defaults on every field give Firestore its needed no-argument constructor.
 */
@IgnoreExtraProperties
@Serializable
data class TopImagesItem (
    var big: Image? = null,
    var small: Image? = null,
    var imageCaption: String? = null,
    var thumb: Image? = null,
    var id: String? = null,
    var primary: Boolean = false,
) : java.io.Serializable
