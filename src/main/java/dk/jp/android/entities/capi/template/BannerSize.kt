/*
 * Holds a banner's optional width and height as strings, read from Firestore or kotlinx
 * serialization.
 */
package dk.jp.android.entities.capi.template

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

@IgnoreExtraProperties
@Serializable
data class BannerSize(
    val width: String? = null,
    val height: String? = null
)
