/*
 * Holds a service page's body text for both kotlinx serialization and Firestore. Firestore mapping
 * skips id and idString, and kotlinx serialization also skips idString.
 */
package dk.jp.android.entities.capi.servicePage

import app.article2.Identifiable
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.WhenSavedFromBFFInterface
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@IgnoreExtraProperties
data class ServicePage(
    @get:Exclude override var id: Int = 0,
    @Transient @get:Exclude override var idString: String = "",
    var bodyText: String? = null
) : java.io.Serializable, Identifiable, WhenSavedFromBFFInterface {
    /**
     * Declared in the body rather than the constructor, so the data class's equals, hashCode, copy
     * and toString ignore it.
     */
    override var whenSavedFromBFF: Long? = null
}
