/*
 * Holds an inline article image with optional small and big variants, a caption and a string id.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.capi.article.image.Image
import kotlinx.serialization.Serializable

/**
 * Missing fields fall back to defaults (null images, empty strings), so partial Firestore or JSON
 * data still maps.
 */
@Serializable
@IgnoreExtraProperties
data class InlineImageItem(
        var small: Image? = null,
        var big: Image? = null,
        var imageCaption: String = "",
        var id: String = ""
) : java.io.Serializable
