/*
 * Serializable gift payload; the token URL is optional, defaults to null and can be reassigned
 * after decoding.
 */
package dk.jp.android.entities.bff.gift

import kotlinx.serialization.Serializable

@Serializable
data class Gift(
  val contentId: Int?,
  val site: String?,
  val ssoId: String?,
  var nativeAppTokenUrl: String? = null,
)
