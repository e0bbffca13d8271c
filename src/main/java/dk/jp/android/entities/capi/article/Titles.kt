/*
 * Holds three title strings keyed FRONTPAGE, KICKER and DEFAULT, with the same names used for JSON
 * serialization and for Firestore getters and setters.
 */
package dk.jp.android.entities.capi.article

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only kicker may be null and it starts as null, while frontpage and default are non-null and fall
 * back to empty strings when absent.
 */
@Serializable
@IgnoreExtraProperties
data class Titles(
  @SerialName("FRONTPAGE")
  @get:PropertyName("FRONTPAGE")
  @set:PropertyName("FRONTPAGE")
  var frontpage: String = "",

  @SerialName("KICKER")
  @get:PropertyName("KICKER")
  @set:PropertyName("KICKER")
  var kicker: String? = null,

  @SerialName("DEFAULT")
  @get:PropertyName("DEFAULT")
  @set:PropertyName("DEFAULT")
  var default: String = ""
): java.io.Serializable
