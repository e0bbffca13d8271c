/*
 * Carries one image URL, which is empty by default.
 */
package dk.jp.android.entities.capi.article.image

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Firestore skips unknown fields here.
 */
@IgnoreExtraProperties
@Serializable
data class Image(
    var url: String = "",
) : java.io.Serializable
