/*
 * Holds one facts box's header, id and text; all-default vars give Firestore a no-argument
 * constructor.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import kotlinx.serialization.Serializable

/**
 * Document fields without a matching property are ignored during mapping.
 */
@IgnoreExtraProperties
@Serializable
data class FactsBoxsItem(
    var header: String = "",
    var id: Int = 0,
    var text: String = ""
) : java.io.Serializable
