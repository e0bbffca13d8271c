/*
 * Holds an element's URL and last-modified string, readable from Firestore documents or kotlinx
 * serialization.
 */
package dk.jp.android.entities.capi.template

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

@IgnoreExtraProperties
@Serializable
data class ElementsItem(
    var lastModified: String? = "",
    var url: String? = null,
)
