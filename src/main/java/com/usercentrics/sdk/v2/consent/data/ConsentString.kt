/*
 * Serializable pair of nullable consent strings, mapped to the JSON keys CCPA and TCF2.
 */
package com.usercentrics.sdk.v2.consent.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
internal data class ConsentString (
    @SerialName("CCPA")
    val ccpaString: String?,
    @SerialName("TCF2")
    val tcf2String: String?
)
