/*
 * Serializable record of one consent action; the JSON key timestamp maps to timestampInSeconds and
 * is kept as a String, not parsed into a number.
 */
package com.usercentrics.sdk.v2.consent.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class UserConsentResponse (
    val action: String,
    val settingsVersion: String,
    val status: Boolean,
    val templateId: String,
    @SerialName("timestamp")
    val timestampInSeconds: String,
    val updatedBy: String
)
