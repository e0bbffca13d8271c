/*
 * Holds two teaser strings under the keys FRONTPAGE and DEFAULT, using the same key names for both
 * kotlinx JSON and Firestore field mapping.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so Firestore can build it with no arguments, and stored fields
 * other than these two are ignored.
 */
@Serializable
@IgnoreExtraProperties
data class Teasers(
  @SerialName("FRONTPAGE")
  @get:PropertyName("FRONTPAGE")
  @set:PropertyName("FRONTPAGE")
  var frontpage: String? = "",

  @SerialName("DEFAULT")
  @get:PropertyName("DEFAULT")
  @set:PropertyName("DEFAULT")
  var default: String? = ""
): java.io.Serializable
