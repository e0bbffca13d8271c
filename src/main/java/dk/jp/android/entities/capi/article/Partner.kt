/*
 * Holds a partner's text and two image URLs. Every field is nullable and defaults to null, so a
 * no-argument constructor exists.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import java.io.Serializable

@IgnoreExtraProperties
@kotlinx.serialization.Serializable
data class Partner(
    var imageUrl: String? = null,
    var partnerText: String? = null,
    var frontpageImageUrl: String? = null
) : Serializable
