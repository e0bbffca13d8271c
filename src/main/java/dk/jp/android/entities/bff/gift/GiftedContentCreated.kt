/*
 * Serializable record holding a required validation token plus a reassignable URL that stays null
 * when not supplied.
 */
package dk.jp.android.entities.bff.gift

import kotlinx.serialization.Serializable

@Serializable
data class GiftedContentCreated(
    val validationToken: String,
    var nativeAppTokenUrl: String? = null
)
