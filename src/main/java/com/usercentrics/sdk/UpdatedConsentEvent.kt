/*
 * Serializable payload with the service consents and controller id; tcString and uspString default
 * to null when absent.
 */
package com.usercentrics.sdk

import kotlinx.serialization.Serializable

@Serializable
data class UpdatedConsentEvent(
    val consents: List<UsercentricsServiceConsent>,
    val controllerId: String,
    val tcString: String? = null,
    val uspString: String? = null
)
