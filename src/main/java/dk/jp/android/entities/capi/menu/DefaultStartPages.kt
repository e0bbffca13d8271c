/*
 * Holds nullable start-page strings for unauthorized and authorized use, each defaulting to empty.
 */
package dk.jp.android.entities.capi.menu

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

@IgnoreExtraProperties
@Serializable
data class DefaultStartPages(
    var unauthorized: String? = "",
    var authorized: String? = ""
)
