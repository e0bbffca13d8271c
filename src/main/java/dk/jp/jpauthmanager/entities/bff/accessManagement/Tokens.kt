/*
 * Serializable pair of ID and access tokens; either may be null.
 */
package dk.jp.jpauthmanager.entities.bff.accessManagement

import kotlinx.serialization.Serializable

@Serializable
data class Tokens(
    val idToken: String?,
    val accessToken: String?
)
